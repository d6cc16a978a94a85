package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The one canvas of the game and its frame loop: each frame it updates and repaints the view at
 * Screen's fps. Keys reach the view as one bit each: digit n is 1 << n, then up, down, left,
 * right, fire and the two soft keys.
 */
public class GameCanvas extends Canvas implements Runnable
{
	/**
	 * These bits sit above the ten digit bits 0 to 9, so a mask can hold a digit and an action.
	 */
	public static final int KEY_UP = 1 << 10;
	public static final int KEY_DOWN = 1 << 11;
	public static final int KEY_LEFT = 1 << 12;
	public static final int KEY_RIGHT = 1 << 13;
	public static final int KEY_FIRE = 1 << 14;
	public static final int KEY_SOFT_LEFT = 1 << 15;
	public static final int KEY_SOFT_RIGHT = 1 << 16;
	private static View view = null;
	private boolean paused = false;

	/**
	 * The game draws its own soft-key buttons and status bar, so the canvas takes the whole screen.
	 */
	public GameCanvas(MIDlet midlet)
	{
		setFullScreenMode(true);
	}

	public static void setGameManager(View manager)
	{
		view = manager;
	}

	public static View getGameManager()
	{
		return view;
	}

	/**
	 * A paused game is not updated until the next key, which only wakes it.
	 */
	public final synchronized void setPaused(boolean paused)
	{
		this.paused = paused;
	}

	public void run()
	{
		while (true)
		{
			long start = System.currentTimeMillis();
			// update, paint and keyPressed all hold the canvas lock, so a key never lands in the
			// middle of a frame.
			synchronized (this)
			{
				if (!paused)
				{
					view.update();
				}
			}
			repaint();
			// serviceRepaints waits for paint to finish, so painting counts in the frame's time.
			serviceRepaints();
			// At 30 fps the frame gets 33 ms. A 40 ms frame gives a negative wait, and the loop
			// still sleeps 1 ms.
			long wait = 1000 / Screen.getInstance().getFps() - (System.currentTimeMillis() - start);
			try
			{
				Thread.sleep(wait > 1 ? wait : 1);
			}
			catch (InterruptedException e)
			{
				return;
			}
		}
	}

	protected synchronized void paint(Graphics g)
	{
		view.paint(g);
	}

	public synchronized void keyPressed(int keyCode)
	{
		if (paused)
		{
			// The waking key is not passed on.
			paused = false;
			return;
		}
		int key = toKey(keyCode);
		// Unmapped keys come back as 0 and are dropped.
		if (key != 0 && !view.consumeKey(key))
		{
			view.onKey(key);
		}
	}

	private int toKey(int keyCode)
	{
		// Digits are tested before game actions, so 2, 4, 6 and 8 always arrive as digit bits.
		if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9)
		{
			return 1 << (keyCode - KEY_NUM0);
		}
		if (keyCode == -6 || keyCode == -7)
		{
			// -6 and -7 are the soft-key codes; with isKeysSwapped they trade sides.
			boolean left = (keyCode == -6) != Screen.getInstance().isKeysSwapped();
			return left ? KEY_SOFT_LEFT : KEY_SOFT_RIGHT;
		}
		switch (getGameAction(keyCode))
		{
			case UP:
				return KEY_UP;
			case DOWN:
				return KEY_DOWN;
			case LEFT:
				return KEY_LEFT;
			case RIGHT:
				return KEY_RIGHT;
			case FIRE:
				return KEY_FIRE;
			default:
				return 0;
		}
	}
}

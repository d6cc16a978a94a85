package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A screen driven by GameCanvas: updated and painted each frame, and handed each key as its bit.
 * A key that consumeKey takes goes no further; the others reach onKey.
 */
public abstract class View implements Updatable
{
	public abstract void update();

	public abstract void paint(Graphics graphics);

	public abstract void onKey(int key);

	/**
	 * Called first, under the canvas lock, for every key that maps to a bit.
	 */
	public abstract boolean consumeKey(int key);
}

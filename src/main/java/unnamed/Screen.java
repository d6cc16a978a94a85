/*
 * Holds the game's settings in one instance made when the class loads, and the private constructor
 * keeps it the only one. Every part reads it through getInstance. Until they are set, both sizes
 * are 0, the frame rate is 30, and the font and store name are null.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/**
 * The game's shared settings, filled in once by GameMidlet.init.
 */
public class Screen
{
	private static Screen instance = new Screen();
	private int width = 0;
	private int height = 0;
	private boolean fullScreen = false;
	private boolean soundEnabled = false;
	/**
	 * GameCanvas sleeps 1000 / fps milliseconds less the frame's own time, so 30 gives frames
	 * about 33 ms apart.
	 */
	private int fps = 30;
	/**
	 * When set, GameCanvas turns the phone's left soft key into KEY_SOFT_RIGHT and its right one
	 * into KEY_SOFT_LEFT.
	 */
	private boolean keysSwapped = false;
	private int scoreReward = 0;
	private String helpText = "";
	private String publisherInfo = "";
	private String storeName = null;
	private int backlight = 0;
	private Font font = null;

	public static Screen getInstance()
	{
		return instance;
	}

	private Screen()
	{
	}

	public final int getWidth()
	{
		return width;
	}

	public final void setWidth(int width)
	{
		this.width = width;
	}

	public final int getHeight()
	{
		return height;
	}

	public final void setHeight(int height)
	{
		this.height = height;
	}

	public final int getCenterX()
	{
		// Integer halving: a width of 175 pixels gives 87.
		return width / 2;
	}

	public final void setFullScreen(boolean fullScreen)
	{
		this.fullScreen = fullScreen;
	}

	public final void setSoundEnabled(boolean soundEnabled)
	{
		this.soundEnabled = soundEnabled;
	}

	public final int getFps()
	{
		return fps;
	}

	public final void setFps(int fps)
	{
		this.fps = fps;
	}

	public final boolean isKeysSwapped()
	{
		return keysSwapped;
	}

	public final void setKeysSwapped(boolean keysSwapped)
	{
		this.keysSwapped = keysSwapped;
	}

	public final void setScoreReward(int scoreReward)
	{
		this.scoreReward = scoreReward;
	}

	public final String getHelpText()
	{
		return helpText;
	}

	public final void setHelpText(String helpText)
	{
		this.helpText = helpText;
	}

	public final String getPublisherInfo()
	{
		return publisherInfo;
	}

	public final void setPublisherInfo(String publisherInfo)
	{
		this.publisherInfo = publisherInfo;
	}

	public final String getStoreName()
	{
		return storeName;
	}

	public final void setStoreName(String storeName)
	{
		this.storeName = storeName;
	}

	public final void setBacklight(int backlight)
	{
		this.backlight = backlight;
	}

	public final Font getFont()
	{
		return font;
	}

	public final void setFont(Font font)
	{
		this.font = font;
	}
}

package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A wall (types 3 to 6): once a blast lights its fuse it burns for BURN frames and goes.
 */
public class Wall extends Tile
{
	/**
	 * Crate uses this too, so walls and crates burn for the same 10 frames.
	 */
	static final int BURN = 10;

	public Wall(int r, int c, short type)
	{
		super(r, c, type);
	}

	public void update()
	{
		// A negative fuse means unlit. == BURN removes the wall on one frame only, though the fuse
		// keeps counting afterwards.
		if (fuse >= 0 && ++fuse == BURN)
		{
			setActive(false);
		}
	}

	/**
	 * Each level's set of tile images is /map{set}/b{type}.png.
	 */
	public void draw(Graphics g)
	{
		Draw.drawImage(g, Draw.getImage("/map" + TileMap.getBackgroundIndex() + "/b" + type + ".png"), getScreenX(), getScreenY(), Graphics.HCENTER | Graphics.BOTTOM);
	}
}

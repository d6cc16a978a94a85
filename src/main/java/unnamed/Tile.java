/*
 * Base for map cells. It stores a type, its pixel origin at 25 pixels per cell, and an active
 * flag; TileMap.update removes a tile from the grid once that flag is false.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Tile implements Updatable
{

	protected int type = 0;
	private int x = 0;
	private int y = 0;
	private int[] bounds = new int[4];
	private boolean active = false;
	protected int fuse = -1;
	protected boolean broken = false;

	public boolean isBroken()
	{
		return broken;
	}

	public Tile(int r, int c, short type)
	{
		this.type = type;
		x = 25 * c;
		y = 25 * r;
		bounds[2] = 23;
		bounds[3] = 23;
		active = true;
		fuse = -1;
	}

	public final int getScreenY()
	{
		// The offsets 12 and 25 give the cell's horizontal centre and bottom edge.
		return y - TileMap.cameraY + 25;
	}

	public final int getScreenX()
	{
		return x - TileMap.cameraX + 12;
	}

	public final int getType()
	{
		return type;
	}

	public final void setType(int type)
	{
		this.type = type;
	}

	public final boolean isActive()
	{
		return active;
	}

	public final boolean isSolid()
	{
		// Types 0, 1 and 2 are the only non-solid ones.
		if (type != 1 && type != 0 && type != 2)
		{
			return true;
		}
		return false;
	}

	public final void startFuse()
	{
		// -1 means no fuse, so only the first call starts it.
		if (fuse == -1)
		{
			fuse = 0;
		}
	}

	public final void setActive(boolean flag)
	{
		active = flag;
	}

	public final int getRow()
	{
		return y / 25;
	}

	public final int getColumn()
	{
		return x / 25;
	}

	public abstract void update();

	public abstract void draw(Graphics graphics);
}

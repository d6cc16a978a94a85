package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Every other tile: 1 and 2 never burn; 9 and 10 go when their fuse has burnt; 12 to 15 break and
 * show their pickup until the player collects it; 11 is the unseen tile under a bomb.
 */
public class Crate extends Tile
{
	public Crate(int r, int c, short type)
	{
		super(r, c, type);
	}

	public void update()
	{
		// A negative fuse means unlit. Type 11 never burns. Crates share Wall.BURN, so both burn
		// for the same number of frames.
		if (fuse < 0 || broken || type == 11 || ++fuse < Wall.BURN)
		{
			return;
		}
		// Pickup crates stay in place as broken rather than inactive, so the pickup shows until
		// collected.
		if (type >= 12)
		{
			broken = true;
		}
		else
		{
			setActive(false);
		}
	}

	public void draw(Graphics g)
	{
		if (type == 11)
		{
			return;
		}
		if (broken)
		{
			// prop.png：上排为点亮的道具图标，列号为类型 - 12
			Image icons = Draw.getImage("/prop.png");
			// prop.png is 4 columns by 2 rows; types 12 to 15 take columns 0 to 3.
			int w = icons.getWidth() / 4;
			int h = icons.getHeight() / 2;
			Draw.drawRegion(g, icons, (type - 12) * w, 0, w, h, 0, getScreenX(), getScreenY(), Graphics.HCENTER | Graphics.BOTTOM);
			return;
		}
		Draw.drawImage(g, Draw.getImage("/map" + TileMap.getBackgroundIndex() + "/b" + type + ".png"), getScreenX(), getScreenY(), Graphics.HCENTER | Graphics.BOTTOM);
	}
}

package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A bomb laid on its owner's cell. It burns for about two seconds, marking each update the cells
 * its blast will reach so that computer players keep off them, then blows along the four
 * directions up to the owner's power. The flame lasts fewer frames than a player's 8-frame blast,
 * so an ice shield saves its holder; then the bomb goes out and its owner may lay another.
 */
public class Bomb implements Updatable
{
	/**
	 * Counted in update calls, so a paused game holds the fuse.
	 */
	private static final int FUSE = 120;
	private static final int FLAME = 6;
	/**
	 * {row delta, column delta} for left, right, down and up.
	 */
	private static final int[][] deltas =
	{
		{
			0, -1
		},
		{
			0, 1
		},
		{
			1, 0
		},
		{
			-1, 0
		}
	};
	private Player owner = null;
	private int playerIndex = 0;
	private int row = 0;
	private int column = 0;
	private int frame = 0;
	private boolean active = true;
	private Vector blastCells = null;

	public Bomb(Player owner, int playerIndex)
	{
		this.owner = owner;
		this.playerIndex = playerIndex;
		// The cell is fixed when the bomb is laid; the owner walking away does not move it.
		row = owner.getTileY();
		column = owner.getTileX();
	}

	public final boolean isActive()
	{
		return active;
	}

	public final int getTileX()
	{
		return column;
	}

	public final int getTileY()
	{
		return row;
	}

	/**
	 * The {row, column} cells of the four arms while the flame shows, otherwise null.
	 */
	public final Vector getBlastCells()
	{
		return blastCells;
	}

	public final void update()
	{
		if (!active)
		{
			return;
		}
		frame++;
		// reach(true) runs on this one frame only, so each solid tile is lit once.
		if (frame == FUSE)
		{
			blastCells = reach(true);
		}
		else if (frame == FUSE + FLAME)
		{
			blastCells = null;
			active = false;
			// The owner may lay again only after the flame is gone.
			owner.resetReady();
			return;
		}
		// Before the blow the reach is worked out afresh each frame, so an arm grows when a tile
		// in its way goes. The cells are marked again every frame.
		Vector cells = blastCells != null ? blastCells : reach(false);
		for (int i = 0; i < cells.size(); i++)
		{
			int[] cell = (int[]) cells.elementAt(i);
			owner.world.markCell(cell[0], cell[1]);
		}
	}

	/**
	 * An empty cell burns and the arm goes on; a solid tile burns and ends the arm, and is lit when
	 * the bomb blows; a tile that never burns, or the map's edge, ends it.
	 */
	private Vector reach(boolean blow)
	{
		Vector cells = new Vector();
		TileMap map = owner.world.map;
		for (int d = 0; d < 4; d++)
		{
			// Power is read at each reach, so a pickup taken before the blow lengthens the arms.
			for (int i = 1; i <= owner.getPower(); i++)
			{
				int r = row + deltas[d][0] * i;
				int c = column + deltas[d][1] * i;
				int probe = map.probeBreakable(r, c);
				if (probe < 0)
				{
					break;
				}
				// i starts at 1, so the bomb's own cell is never in the list.
				cells.addElement(new int[] {r, c});
				if (probe == 0)
				{
					if (blow)
					{
						map.activateTile(r, c);
					}
					break;
				}
			}
		}
		return cells;
	}

	public final void draw(Graphics g)
	{
		// Cells are 25 px: +12 centres the image, +25 puts its bottom on the cell's bottom edge.
		// Column 2 with cameraX 0 draws at x 62.
		Draw.drawImage(g, Draw.getImage("/role/zd" + playerIndex + ".png"), column * 25 - TileMap.cameraX + 12, row * 25 - TileMap.cameraY + 25, Graphics.HCENTER | Graphics.BOTTOM);
		if (blastCells == null)
		{
			return;
		}
		Image flame = Draw.getImage("/role/huo.png");
		for (int i = 0; i < blastCells.size(); i++)
		{
			int[] cell = (int[]) blastCells.elementAt(i);
			Draw.drawImage(g, flame, cell[1] * 25 - TileMap.cameraX + 12, cell[0] * 25 - TileMap.cameraY + 25, Graphics.HCENTER | Graphics.BOTTOM);
		}
	}
}

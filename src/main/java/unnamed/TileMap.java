/*
 * Holds the level grid and a camera shared through static fields, which Player and Tile read for
 * screen coordinates. loadLevel parses a numeric map file and paints a background image. It fills
 * tiles with walls and crates and places the player and computer players on their spawn cells.
 * update scrolls the camera toward the player, prunes inactive tiles and steps each enemy. tiles
 * is null until loadLevel runs, so loadLevel must come before draw, update or any cell query.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileMap
{
	private static int mapWidth = 2700;

	private static int mapHeight = 2000;
	private static int viewWidth = Screen.getInstance().getWidth();
	/**
	 * Leaves out the strip taken by bt.png at the bottom of the screen.
	 */
	private static int viewHeight = Screen.getInstance().getHeight() - Draw.getImage("/bt.png").getHeight();
	public static int cameraX = 0;
	public static int cameraY = 0;
	private int scrollSpeed = 150;
	/**
	 * Both edges are half the view width at construction, so the camera keeps the player centred
	 * horizontally.
	 */
	private int screenEdgeLeft = viewWidth / 2;
	private int screenEdgeRight = viewWidth / 2;
	public Tile[][] tiles;
	private static int level = 0;
	private Player player = null;
	public Vector enemies = null;
	private Image mapBackground = null;

	static
	{
		// loads the image ahead of its first use
		Draw.getImage("/zhuangt.png").getHeight();
	}

	public TileMap(Player player)
	{
		this.player = player;
		// The result is discarded; only loadLevel builds the grid.
		parseMap(0);
	}

	public final void loadLevel(int level)
	{
		cameraX = 0;
		cameraY = 0;
		TileMap.level = level;
		int[][] map = TileMap.parseMap(level);
		mapWidth = 25 * map[0].length;
		mapHeight = 25 * map.length;

		viewWidth = Screen.getInstance().getWidth();
		viewHeight = Screen.getInstance().getHeight() - Draw.getImage("/bt.png").getHeight();

		// On a map narrower than the screen, the clamp in update pins cameraX at 0.
		viewWidth = viewWidth > mapWidth ? mapWidth : viewWidth;
		mapBackground = Image.createImage(mapWidth, mapHeight);
		int startX = 0;
		int startY = 0;
		Image bg = Draw.getImage("/mapbg" + (level >> 1) + ".png");
		int bgw = bg.getWidth();
		int bgh = bg.getHeight();
		// One extra copy covers the remainder. For example, a 400-pixel map with 64-pixel images
		// needs 400/64+1 = 7 copies.
		int row = (mapHeight / bgh) + 1;
		int column = (mapWidth / bgw) + 1;
		Graphics g = mapBackground.getGraphics();
		for (int i = 0; i < row; i++)
		{
			for (int j = 0; j < column; j++)
			{
				Draw.drawImage(g, bg, startX, startY, 0);
				startX += bgw;
			}
			startX = 0;
			startY += bgh;
		}

		// Levels 2 and 3 paint alternating strips. Level 2 gets a column at x 175 and a row at y
		// 150. Level 3 gets columns 6 to 8, with the middle column out of phase.
		switch (level)
		{

			case 2:
				for (int r = 0; r < map.length; r++)
				{
					Image b = null;
					if (r % 2 == 0)
					{
						b = Draw.getImage("/map1/b3.png");
					}
					else
					{
						b = Draw.getImage("/map1/b2.png");
					}
					Draw.drawImage(g, b, 175, r * 25, 0);
				}
				for (int c = 0; c < map[0].length; c++)
				{
					Image b = null;
					if (c % 2 == 0)
					{
						b = Draw.getImage("/map1/b3.png");
					}
					else
					{
						b = Draw.getImage("/map1/b2.png");
					}
					Draw.drawImage(g, b, c * 25, 150, 0);
				}
				break;
			case 3:
				for (int c = 6; c < 9; c++)
				{
					for (int r = 0; r < map.length; r++)
					{
						Image b = null;
						if (c == 7)
						{
							if (r % 2 == 0)
							{
								b = Draw.getImage("/map1/b3.png");
							}
							else
							{
								b = Draw.getImage("/map1/b2.png");
							}
							Draw.drawImage(g, b, c * 25, r * 25, 0);
						}
						else
						{
							if (r % 2 == 1)
							{
								b = Draw.getImage("/map1/b3.png");
							}
							else
							{
								b = Draw.getImage("/map1/b2.png");
							}
							Draw.drawImage(g, b, c * 25, r * 25, 0);
						}
					}
				}
				break;
			default:
				break;
		}

		// The enemies vector is reused between levels so references held elsewhere stay valid.
		if (enemies == null)
		{
			enemies = new Vector(2);
		}
		else
		{
			enemies.removeAllElements();
		}
		tiles = new Tile[map.length][map[0].length];
		for (int r = 0; r < tiles.length; r++)
		{
			for (int c = 0; c < tiles[0].length; c++)
			{
				// Values of 0 or less are empty. 3 to 6 are walls, 7 and 8 are spawn cells that
				// get no tile, and other positive values are crates.
				short type = (short) map[r][c];
				if (type > 0)
				{
					if (type == 3 || type == 4 || type == 5 || type == 6)
					{
						tiles[r][c] = new Wall(r, c, type);
					}
					else
					{
						if (type == 7)
						{
							// The camera is 0 here, so this is the cell centre in map pixels.
							player.setPosition(cameraX + c * 25 + 12, cameraY + r * 25 + 12);
						}
						else if (type == 8)
						{
							Player npc = new Player(player.world, 1);
							npc.setPosition(cameraX + c * 25 + 12, cameraY + r * 25 + 12);
							enemies.addElement(npc);
						}
						else
						{
							tiles[r][c] = new Crate(r, c, type);
						}
					}
				}
			}
		}
		// On a map shorter than the view, a negative cameraY shifts the map down. For example, a
		// 250 map in a 300 view gives -50.
		if (viewHeight > mapHeight)
		{
			cameraY = mapHeight - viewHeight;
			viewHeight = mapHeight;
		}
		else
		{
			cameraY = 0;
		}
		cameraX = 0;
	}

	private static int[][] parseMap(int level)
	{
		String path = "/map" + level + ".bin";
		String str = "";
		try
		{
			str = new String(Draw.readBytes(path), "utf-8");
		}
		catch (UnsupportedEncodingException ex)
		{
			ex.printStackTrace();
		}
		// Once "}," and CRLF are removed, "{" separates rows and "," separates values. A failed
		// decode leaves the string empty.
		str = Draw.replace(str, "},", "", false);

		str = Draw.replace(str, "\r\n", "", false);
		String[] lines = Draw.split(str, "{");
		String[][] surf = new String[lines.length][];
		for (int i = 0; i < lines.length; i++)
		{
			surf[i] = Draw.split(lines[i], ",");
		}
		// The column count comes from the first row, so a shorter later row throws. Each value is
		// trimmed before parsing.
		int[][] surf2 = new int[surf.length][surf[0].length];
		for (int r = 0; r < surf.length; r++)
		{
			for (int c = 0; c < surf[0].length; c++)
			{
				surf2[r][c] = Integer.parseInt(surf[r][c].trim());
			}
		}
		return surf2;
	}

	public final void draw(Graphics g)
	{
		Draw.drawImage(g, mapBackground, -cameraX, -cameraY, 0);
		for (int r = 0; r < tiles.length; r++)
		{
			for (int c = 0; c < tiles[0].length; c++)
			{
				if (tiles[r][c] != null)
				{
					tiles[r][c].draw(g);
				}
			}
		}
	}

	public final void drawEnemies(Graphics g)
	{
		Player enemy = null;
		Enumeration e = enemies.elements();
		while (e.hasMoreElements())
		{
			enemy = (Player) e.nextElement();
			enemy.draw(g);
		}
	}

	/**
	 * Scrolls the camera toward the player, at most scrollSpeed pixels per tick, then updates
	 * tiles and enemies.
	 */
	public final void update()
	{
		int moveDist;
		// Example: with an edge of 120 and the player at screen x 200, the camera moves 80, capped
		// at scrollSpeed. The vertical target is screen y 180.
		if (player.getScreenX() > screenEdgeLeft && (moveDist = player.getScreenX() - screenEdgeLeft) != 0)
		{
			if (moveDist > scrollSpeed)
			{
				moveDist = scrollSpeed;
			}
			cameraX += moveDist;
		}
		if (player.getScreenX() < screenEdgeRight && (moveDist = screenEdgeRight - player.getScreenX()) != 0)
		{
			if (moveDist > scrollSpeed)
			{
				moveDist = scrollSpeed;
			}
			cameraX -= moveDist;
		}
		if (player.getScreenY() > 180 && (moveDist = player.getScreenY() - 180) != 0)
		{
			if (moveDist > scrollSpeed)
			{
				moveDist = scrollSpeed;
			}
			cameraY += moveDist;
		}
		if (player.getScreenY() < 180 && (moveDist = 180 - player.getScreenY()) != 0)
		{
			if (moveDist > scrollSpeed)
			{
				moveDist = scrollSpeed;
			}
			cameraY -= moveDist;
		}
		// Clamps the camera to the map, except that the top may show up to 10 pixels above it.
		if (cameraX < 0)
		{
			cameraX = 0;
		}
		if (cameraX > mapWidth - viewWidth)
		{
			cameraX = mapWidth - viewWidth;
		}
		if (cameraY > mapHeight - viewHeight)
		{
			cameraY = mapHeight - viewHeight;
		}
		if (cameraY < -10)
		{
			cameraY = -10;
		}
		for (int r = 0; r < tiles.length; r++)
		{
			for (int c = 0; c < tiles[0].length; c++)
			{
				if (tiles[r][c] != null)
				{
					if (!tiles[r][c].isActive())
					{
						// Deactivated tiles, such as collected pickups, leave the grid here.
						tiles[r][c] = null;
					}
					else
					{
						tiles[r][c].update();
					}
				}
			}
		}
		Player enemy = null;
		for (int i = 0; i < enemies.size(); i++)
		{
			enemy = (Player) enemies.elementAt(i);
			if (enemy.getState() == 6)
			{
				// i-- stops the element that shifts into slot i from being skipped.
				enemies.removeElementAt(i--);
			}
			else
			{
				enemy.update();
				enemy.think();
			}
		}
	}

	public final int checkMove(int r, int c, int dir)
	{
		switch (dir)
		{
			case 0:
				c--;
				break;
			case 1:
				c++;
				break;
			case 2:
				r++;
				break;
			case 3:
				r--;
				break;
			default:
				break;
		}
		// Returns 1 for an empty cell and the type of a broken tile. An intact tile or a cell
		// outside the grid gives -1.
		if (r >= 0 && r < tiles.length && c >= 0 && c < tiles[0].length)
		{
			if (tiles[r][c] == null)
			{
				return 1;
			}
			if (tiles[r][c].isBroken())
			{
				return tiles[r][c].getType();
			}
			return -1;
		}
		return -1;
	}

	public final void breakTile(int r, int c, int dir)
	{
		switch (dir)
		{
			case 0:
				c--;
				break;
			case 1:
				c++;
				break;
			case 2:
				r++;
				break;
			case 3:
				r--;
				break;
			default:
				break;
		}
		// There is no bounds or null check, so the caller must already know a tile exists there,
		// as checkMove reported.
		tiles[r][c].setActive(false);
	}

	public final boolean isInBounds(int r, int c)
	{
		if (r >= 0 && r < tiles.length && c >= 0 && c < tiles[0].length)
		{
			return true;
		}
		return false;
	}

	public final void placeWall(int r, int c)
	{
		// Replaces whatever the cell held.
		tiles[r][c] = new Crate(r, c, (short) 11);
	}

	public final int probeBreakable(int r, int c)
	{
		// Returns 1 for empty and 0 for a solid tile. A non-solid tile or a cell off the grid
		// gives -1.
		if (r >= 0 && r < tiles.length && c >= 0 && c < tiles[0].length)
		{
			if (tiles[r][c] == null)
			{
				return 1;
			}
			if (tiles[r][c] != null && tiles[r][c].isSolid())
			{
				return 0;
			}
			return -1;
		}
		return -1;
	}

	public final void activateTile(int r, int c)
	{
		if (r >= 0 && r < tiles.length && c >= 0 && c < tiles[0].length)
		{
			if (tiles[r][c] == null)
			{
				return;
			}
			// Only solid tiles start their fuse.
			if (tiles[r][c] != null && tiles[r][c].isSolid())
			{
				tiles[r][c].startFuse();
			}
			return;
		}
		return;
	}

	public static int getBackgroundIndex()
	{
		// Levels pair up on one background, matching the mapbg index used by loadLevel.
		return level >> 1;
	}

}

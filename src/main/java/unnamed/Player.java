/*
 * Moves one character cell by cell. tryMove turns it and checks the target cell through the
 * scene's map. It applies any pickup found there and queues a 25-pixel step, which update spends a
 * few pixels per tick while advancing animation frames. The byte state gates all of this: walking
 * (2) returns to idle (0) when the step ends, state 3 lasts ten ticks and ends in 6, and state 5
 * plays eight frames before choosing 2 or 3. Pickup effects live in a counters table that
 * setPosition allocates, so setPosition must run before update, tryMove, dropBomb, getPower or
 * drawStatus.
 */
package unnamed;

import com.valroto.lao.GameScene;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Player implements Updatable
{

	/**
	 * Facing, in the direction codes tryMove uses: 0 left, 1 right, 2 down, 3 up.
	 */
	private int mode = 2;
	/**
	 * Pixels still to travel in the current step. tryMove sets only one axis, and only when both
	 * are 0.
	 */
	private int moveX = 0;
	private int moveY = 0;
	/**
	 * Starting at -1 means the constructor's setState(0) is not swallowed by the unchanged-state
	 * check.
	 */
	private byte state = -1;
	private int basePower = 1;
	private Image image = null;
	private int frameWidth = 0;
	private int frameHeight = 0;
	private int pixelX = 0;
	private int pixelY = 0;
	private int frame = 0;
	private int[] bounds = new int[4];
	/**
	 * With 8, a 25-pixel step takes 8+8+8+1, which is four ticks. A speed pickup doubles it to
	 * 16+9, two ticks.
	 */
	private int moveStep = 8;
	/**
	 * Whether the free bomb is available. dropBomb clears it and resetReady restores it.
	 */
	private boolean ready = true;
	/**
	 * One row per state, giving a sheet column per frame. Row 2 cycles columns 0 to 2 while
	 * walking, and the length of row 5 sets the eight ticks of state 5.
	 */
	private static int[][] frameTable =
	{
		{
			1
		},
		{
			1, 1, 1, 1, 1, 1
		},
		{
			0, 1, 2
		},
		{
			1
		},
		{
			0, 1, 2
		},
		{
			0, 1, 0, 1, 0, 1, 0, 1
		}
	};
	private byte transform = 0;
	GameScene world = null;
	/**
	 * Rows 0 to 3 belong to pickup types 12 to 15 and are reached through getCounter. The table is
	 * null until setPosition.
	 */
	private int[][] counters = null;
	private int playerIndex = 0;

	public Player(GameScene world, int playerIndex)
	{
		this.playerIndex = playerIndex;
		this.world = world;
		setState((byte) 0);
		setMode(2);
		// Computer players get 2 and the human 1.
		basePower = (playerIndex == 1 ? 2 : 1);
		// Must follow setMode, which loads the sheet and sets the frame size these bounds come
		// from.
		bounds[2] = frameWidth / 2;
		bounds[3] = (frameHeight << 1) / 3;
	}

	public final void setPosition(int x, int y)
	{
		pixelX = x;
		pixelY = y;
		moveX = 0;
		moveY = 0;
		// Every placement starts with empty counters, so collected pickups do not carry over.
		counters = new int[4][2];
		ready = true;
		setState((byte) 0);
	}

	public final int getScreenX()
	{
		return pixelX - TileMap.cameraX + 1;
	}

	public final int getScreenY()
	{
		return pixelY - TileMap.cameraY;
	}

	public final void draw(Graphics g)
	{
		Image die = null;
		Image boom = null;
		int w = 0;
		int h = 0;
		switch (state)
		{
			case 0:
				Draw.drawRegion(g, image, frameWidth, 0, frameWidth, frameHeight, transform, getScreenX(), getScreenY() + 2, Graphics.HCENTER | Graphics.BOTTOM);
				break;
			case 2:
				Draw.drawRegion(g, image, frameTable[state][frame] * frameWidth, 0, frameWidth, frameHeight, transform, getScreenX(), getScreenY() + 2, Graphics.HCENTER | Graphics.BOTTOM);
				break;
			case 3:
				if (playerIndex == 0)
				{
					die = Draw.getImage("/role/die1.png");
				}
				else
				{
					die = Draw.getImage("/role/die.png");
				}
				// The image rises two pixels for each frame spent in state 3.
				Draw.drawImage(g, die, getScreenX(), getScreenY() - (frame << 1), Graphics.HCENTER | Graphics.BOTTOM);
				break;
			case 5:
				if (playerIndex == 0)
				{
					boom = Draw.getImage("/role/bomb1.png");
				}
				else
				{
					boom = Draw.getImage("/role/bomb.png");
				}
				w = boom.getWidth() / 2;
				h = boom.getHeight();
				// The bomb image holds two frames side by side, and frame % 2 alternates between
				// them.
				Draw.drawRegion(g, boom, frameTable[state][frame % 2] * w, 0, w, h, 0, getScreenX(), getScreenY() + 2, Graphics.HCENTER | Graphics.BOTTOM);
				break;
			default:
				Draw.drawRegion(g, image, 0, 0, frameWidth, frameHeight, transform, getScreenX(), getScreenY() + 2, Graphics.HCENTER | Graphics.BOTTOM);
				break;
		}
	}

	@Override
	public final void update()
	{
		int step = moveStep;

		// Speed pickup: tryMove sets the flag and 100 ticks. The tick that reaches 0 still moves
		// at double speed.
		if (getCounter(13)[0] == 1)
		{
			getCounter(13)[1]--;
			if (getCounter(13)[1] == 0)
			{
				getCounter(13)[0] = 0;
			}
			step = moveStep << 1;
		}


		// Power pickup: [1] is a pool and [0] is the bonus getPower adds. Each tick drains [0]
		// from the pool and then sets [0] to 1 + pool/10, or 1 below 10. So one pickup (1, 60)
		// runs 59→6, 53→6, 47→5, 42→5, and so on, until both are 0.
		if (getCounter(14)[1] > 0)
		{
			getCounter(14)[1] -= getCounter(14)[0];
			if (getCounter(14)[1] <= 0)
			{
				getCounter(14)[1] = 0;
				getCounter(14)[0] = 0;
			}
			else if (getCounter(14)[1] < 10)
			{
				getCounter(14)[0] = 1;
			}
			else
			{
				getCounter(14)[0] = 1 + (getCounter(14)[1] / 10);
			}
		}



		// Full steps are taken until the remainder fits in one, then the exact remainder lands the
		// character on the cell. setState(0) clears whatever displacement is left.
		if (state == 2)
		{
			if (moveX > 0)
			{
				if (moveX > step)
				{
					pixelX += step;
					moveX -= step;
				}
				else
				{
					pixelX += moveX;
					moveX = 0;
					setState((byte) 0);
				}
			}
			else if (moveX < 0)
			{
				if (-moveX > step)
				{
					pixelX -= step;
					moveX += step;
				}
				else
				{
					pixelX += moveX;
					moveX = 0;
					setState((byte) 0);
				}
			}
			else if (moveY > 0)
			{
				if (moveY > step)
				{
					pixelY += step;
					moveY -= step;
				}
				else
				{
					pixelY += moveY;
					moveX = 0;
					setState((byte) 0);
				}
			}
			else if (moveY < 0)
			{
				if (-moveY > step)
				{
					pixelY -= step;
					moveY += step;
				}
				else
				{
					pixelY += moveY;
					moveY = 0;
					setState((byte) 0);
				}
			}
		}
		switch (state)
		{
			case 2:
				if (++frame == frameTable[state].length)
				{
					frame = 0;
				}
				break;
			case 3:
				// State 6 is what TileMap.update uses to drop an enemy from its list.
				if (++frame == 10)
				{
					setState((byte) 6);
				}
				break;
			case 5:
				if (++frame == frameTable[state].length)
				{
					frame = 0;
					// Computer players always go on to state 3. Others spend a counter-15 pickup
					// to return to state 2, or go to state 3 without one.
					if (playerIndex == 1)
					{
						setState((byte) 3);
					}
					else if (getCounter(15)[0] > 0)
					{
						getCounter(15)[0] = 0;
						setState((byte) 2);
					}
					else
					{
						setState((byte) 3);
					}
				}
				break;
			default:
				break;
		}
	}

	public final boolean tryMove(int direction)
	{
		// Turning comes first, so a rejected move still changes the facing and sprite.
		setMode(direction);
		if (state == 3 || state == 1 || state == 6 || state == 5 || state == 4 || state == 7)
		{
			return false;
		}
		if (moveY != 0 || moveX != 0)
		{
			return false;
		}
		// Value 1 means an empty cell. Broken tiles of types 12 to 15 are pickups: their effect
		// applies and the tile is deactivated. Any other broken type is walked through unchanged.
		int result = world.map.checkMove(pixelY / 25, pixelX / 25, direction);
		switch (result)
		{
			case -1:
				return false;
			case 12:
				getCounter(12)[0]++;
				world.map.breakTile(pixelY / 25, pixelX / 25, direction);
				break;
			case 13:
				getCounter(13)[0] = 1;
				getCounter(13)[1] = 100;
				world.map.breakTile(pixelY / 25, pixelX / 25, direction);
				break;
			case 14:
				getCounter(14)[0]++;
				getCounter(14)[1] += 60;
				world.map.breakTile(pixelY / 25, pixelX / 25, direction);
				break;
			case 15:
				getCounter(15)[0] = 1;
				world.map.breakTile(pixelY / 25, pixelX / 25, direction);
				break;
			default:
				break;
		}
		if (state != 2)
		{
			setState((byte) 2);
		}
		switch (direction)
		{
			case 0:
				moveX = -25;
				break;
			case 1:
				moveX = 25;
				break;
			case 2:
				transform = Sprite.TRANS_NONE;
				moveY = 25;
				break;
			case 3:
				moveY = -25;
				break;
			default:
				break;
		}
		return true;
	}

	public final byte getState()
	{
		return state;
	}

	public final void setState(byte state)
	{
		// Re-entering the current state leaves frame untouched.
		if (this.state == state)
		{
			return;
		}
		this.state = state;
		switch (state)
		{
			case 0:
				moveX = 0;
				moveY = 0;
				break;
			case 3:
				moveX = 0;
				moveY = 0;
				break;
			default:
				break;
		}
		frame = 0;
	}

	public final int getMode()
	{
		return mode;
	}

	private void setMode(int mode)
	{
		this.mode = mode;
		// Each sheet has three frames across. Left reuses the right-facing sheet mirrored. An
		// unknown mode keeps the old image but still resets the transform.
		transform = Sprite.TRANS_NONE;
		switch (mode)
		{
			case 0:
				image = Draw.getImage("/role/r" + playerIndex + "1.png");
				frameWidth = image.getWidth() / 3;
				frameHeight = image.getHeight();
				transform = Sprite.TRANS_MIRROR;
				break;
			case 2:
				image = Draw.getImage("/role/r" + playerIndex + "2.png");
				frameWidth = image.getWidth() / 3;
				frameHeight = image.getHeight();
				break;
			case 1:
				image = Draw.getImage("/role/r" + playerIndex + "1.png");
				frameWidth = image.getWidth() / 3;
				frameHeight = image.getHeight();
				break;
			case 3:
				image = Draw.getImage("/role/r" + playerIndex + "0.png");
				frameWidth = image.getWidth() / 3;
				frameHeight = image.getHeight();
				break;
			default:
				break;
		}
	}

	public final Bomb dropBomb()
	{
		if (ready)
		{
			ready = false;
			return new Bomb(this, playerIndex);
		}
		// While the free bomb is out, each extra bomb spends one counter-12 pickup. null means no
		// bomb is available.
		if (getCounter(12)[0] > 0)
		{
			getCounter(12)[0]--;
			return new Bomb(this, playerIndex);
		}
		return null;
	}

	public final int getTileY()
	{
		return pixelY / 25;
	}

	public final int getTileX()
	{
		return pixelX / 25;
	}

	public final int getPower()
	{
		return basePower + getCounter(14)[0];
	}

	public final void drawStatus(Graphics g)
	{
		Image icons = Draw.getImage("/prop.png");
		// prop.png is a 4×2 grid. Column i shows pickup 12+i, using the top row when its counter
		// is non-zero and the bottom row otherwise.
		int width = icons.getWidth() / 4;
		int height = icons.getHeight() / 2;


		int startX = Draw.getImage("/bt.png").getWidth() + 10, startY = Screen.getInstance().getHeight() - 1, i = 0;
		while (i < 4)
		{
			if (getCounter(i + 12)[0] != 0)
			{
				Draw.drawRegion(g, icons, width * i, 0, width, height, 0, startX, startY, Graphics.LEFT | Graphics.BOTTOM);
			}
			else
			{
				Draw.drawRegion(g, icons, width * i, height, width, height, 0, startX, startY, Graphics.LEFT | Graphics.BOTTOM);
			}
			startX = startX + width + 10;
			i++;
		}
	}

	private int[] getCounter(int index)
	{
		// Indexes outside 12 to 15 throw.
		return counters[index - 12];
	}

	public final void resetReady()
	{
		if (!ready)
		{
			ready = true;
		}
		// Leaves state 7, which tryMove and think treat as blocking.
		if (state == 7)
		{
			setState((byte) 0);
		}
	}
	/**
	 * Offset vectors for the four cardinal directions used by the AI when
	 * probing cells — index 0 = left, 1 = right, 2 = down, 3 = up.
	 * Row-major table of {row delta, column delta}.
	 */
	private static final int[][] moveDeltas =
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

	/**
	 * AI routine run each tick for computer-controlled players: steps off a
	 * cell the scene reports as used, otherwise randomly drops a bomb or
	 * moves to a free neighbouring cell.
	 */
	public final void think()
	{
		int action, cellRow, cellCol;
		Bomb bomb = null;

		// States 3 to 7, or an unfinished step, skip this tick.
		if (state == 7 || state == 4 || state == 5 || state == 6 || state == 3)
		{
			return;
		}
		if (moveX != 0 || moveY != 0)
		{
			return;
		}
		// Below 2 drops a bomb, 2 to 9 tries direction action % 4, and anything higher does
		// nothing.
		action = Draw.random(0, 30);

		cellRow = pixelY / 25;
		cellCol = pixelX / 25;
		if (world.isCellUsed(cellRow, cellCol))
		{


			// Each probe shifts to a neighbour and undoes the shift afterwards, so every probe
			// starts from the current cell. The first neighbour that is free and walkable wins.
			for (int i = 0; i < 4; i++)
			{
				cellRow += moveDeltas[i][0];
				cellCol += moveDeltas[i][1];

				if (world.map.isInBounds(cellRow, cellCol) && !world.isCellUsed(cellRow, cellCol))
				{
					if (world.map.checkMove(pixelY / 25, pixelX / 25, i) == 1)
					{
						tryMove(i);
						return;
					}
				}
				cellRow -= moveDeltas[i][0];
				cellCol -= moveDeltas[i][1];
			}

			// Codes outside 0 to 3 make checkMove test the current cell itself.
			int escapeDir = Draw.random(0, 6);
			if (world.map.checkMove(pixelY / 25, pixelX / 25, escapeDir) == 1)
			{
				tryMove(escapeDir);
			}
			return;
		}
		if (action < 2)
		{
			if ((bomb = dropBomb()) != null)
			{
				// State 7 holds the AI still until resetReady.
				world.map.placeWall(pixelY / 25, pixelX / 25);
				world.projectiles.addElement(bomb);
				setState((byte) 7);
				return;
			}
		}
		else if (action < 10)
		{
			int randomDir = action % 4;
			if (world.map.checkMove(pixelY / 25, pixelX / 25, randomDir) == 1)
			{
				int targetRow = cellRow + moveDeltas[randomDir][0];
				int targetCol = cellCol + moveDeltas[randomDir][1];
				// Being empty on the map is not enough: the scene must also not report the cell as
				// used.
				if (!world.isCellUsed(targetRow, targetCol))
				{
					tryMove(randomDir);
				}
			}
		}
	}
}

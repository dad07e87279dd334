/*
 * Runs a match-three board of ornaments on an 8 by 8 grid of Cell objects, where swapping two
 * neighbours to form a row or column of three or more clears them. update() is called once a frame
 * and advances one phase at a time: the swap slide, the shrinking of cleared cells, their fall
 * into gaps, then refill and a cascade check. The static flags moving, animating and sliding tell
 * which phase runs. Cursor steps move within the grid but start a swap only while all three are
 * false. outcome becomes 0 when no swap is left and 1 when timeLeft runs out.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class Board
{
	private static final byte EMPTY = -1;
	private static final int SIZE = 8;
	private static final int KINDS = 6;
	private static final int CELL = 13;
	/**
	 * Centres the 104-pixel grid; set once when the class loads, from GameCanvas.screenWidth at
	 * that moment.
	 */
	private static final int LEFT = (GameCanvas.screenWidth - SIZE * CELL) / 2;
	private static final int TOP = 14;
	/**
	 * Frames a cleared cell shrinks for; draw scales it by vanishFrames / VANISH.
	 */
	private static final int VANISH = 4;
	/**
	 * A one-cell drop of 13 pixels takes two frames: 13, 6, 0.
	 */
	private static final int FALL_STEP = 7;
	/**
	 * A 13-pixel slide at 5 per frame goes 13, 8, 3, -2, so it ends on the third update.
	 */
	private static final int SWAP_STEP = 5;
	/**
	 * Indexed by kind, so it needs one colour for each of the KINDS.
	 */
	private static final int COLORS[] = {0xe02020, 0xffd700, 0x20c040, 0x3080ff, 0xc040e0, 0xe0e0e0};

	/**
	 * Static, so shared by every Board; the tests and the phone harness read them through the
	 * class.
	 */
	public static boolean moving;
	public static boolean animating;
	public static boolean sliding;
	/**
	 * Indexed [x][y]; exchange moves whole Cell objects, so vanish and fall counters travel with
	 * the ornament.
	 */
	public Cell cells[][];
	public int gameType;
	public int difficulty;
	public int score;
	/**
	 * Starts at 120000, which is also the full width of the timer bar in draw.
	 */
	public long timeLeft;
	/**
	 * -1 while play goes on.
	 */
	public byte outcome = -1;
	private int cursorX;
	private int cursorY;
	/**
	 * Set by select(); the next in-grid step swaps instead of only moving.
	 */
	private boolean picked;
	/**
	 * swapX/swapY is where the swap started and swapDX/swapDY its direction; draw and the undo in
	 * update both use them.
	 */
	private int swapX;
	private int swapY;
	private int swapDX;
	private int swapDY;
	/**
	 * Pixels of slide left, counting down from CELL.
	 */
	private int swapOffset;
	private boolean swapBack;
	private Random rand = new Random();

	public Board(int gameType, int difficulty)
	{
		this.gameType = gameType;
		this.difficulty = difficulty;
		timeLeft = 120000L;
		// The flags are static, so a new board must clear what a previous one left.
		moving = false;
		animating = false;
		sliding = false;
		cells = new Cell[SIZE][SIZE];
		for(int x = 0; x < SIZE; x++)
			for(int y = 0; y < SIZE; y++)
				cells[x][y] = new Cell();
		// Retries until there is no line but at least one swap; every cell goes back to EMPTY
		// first so lineAt only sees cells set in this pass.
		do
		{
			for(int x = 0; x < SIZE; x++)
				for(int y = 0; y < SIZE; y++)
					cells[x][y].kind = EMPTY;
			// A kind is re-rolled until it forms no line with the cells filled before it; any line
			// would include its last-filled cell, so the finished board has none.
			for(int x = 0; x < SIZE; x++)
				for(int y = 0; y < SIZE; y++)
					do
						cells[x][y].kind = (byte)rand.nextInt(KINDS);
					while(lineAt(x, y));
		}
		while(findSwap() < 0);
	}

	public final void update()
	{
		if(moving)
		{
			swapOffset -= SWAP_STEP;
			if(swapOffset > 0)
				return;
			moving = false;
			// A finished swap-back ends the move with nothing scored; a finished forward swap is
			// checked, and markLines sets animating to start the vanish.
			if(swapBack)
				swapBack = false;
			else
				if(!markLines())
				{
					// nothing lined up: the swap is undone
					exchange(swapX, swapY, swapDX, swapDY);
					// The same exchange restores the pair, and the slide runs again with swapBack
					// set so its end skips the line check.
					swapBack = true;
					swapOffset = CELL;
					moving = true;
				}
			return;
		}
		// Recomputed from the cells each call, so a value set from outside lasts only until here.
		animating = false;
		sliding = false;
		// Each cleared cell loses a frame and becomes EMPTY on reaching zero, four calls after
		// markLines.
		for(int x = 0; x < SIZE; x++)
			for(int y = 0; y < SIZE; y++)
				if(cells[x][y].vanishFrames > 0)
				{
					animating = true;
					if(--cells[x][y].vanishFrames == 0)
						cells[x][y].kind = EMPTY;
				}
		if(animating)
			return;
		// Falling waits until nothing is vanishing.
		for(int x = 0; x < SIZE; x++)
			for(int y = 0; y < SIZE; y++)
				if(cells[x][y].fallPixels > 0)
				{
					sliding = true;
					cells[x][y].fallPixels = (byte)Math.max(0, cells[x][y].fallPixels - FALL_STEP);
				}
		if(sliding)
			return;
		// With nothing falling, collapse fills gaps; if it dropped anything the fall runs next.
		// Only a settled board is checked for cascades and then for any swap left.
		sliding = collapse();
		if(!sliding && !markLines() && findSwap() < 0)
			outcome = 0;
	}

	public final boolean isFinished()
	{
		// Time running out wins: outcome becomes 1 even if update already set 0.
		if(timeLeft <= 0L)
			outcome = 1;
		return outcome != -1;
	}

	public final void moveUp()
	{
		step(0, -1);
	}

	public final void moveDown()
	{
		step(0, 1);
	}

	public final void moveLeft()
	{
		step(-1, 0);
	}

	public final void moveRight()
	{
		step(1, 0);
	}

	public final void select()
	{
		// A second select drops the pick.
		picked = !picked;
	}

	public final void showHint()
	{
		// Decodes x * SIZE + y: 27 gives x 3, y 3. The cell is not picked, and with no swap the
		// cursor stays.
		int hint = findSwap();
		if(hint >= 0)
		{
			cursorX = hint / SIZE;
			cursorY = hint % SIZE;
		}
	}

	private void step(int dx, int dy)
	{
		int x = cursorX + dx;
		int y = cursorY + dy;
		// Steps off the grid are ignored, and a picked cell stays picked.
		if(x < 0 || y < 0 || x >= SIZE || y >= SIZE)
			return;
		if(picked)
		{
			// While a phase runs, a picked step is dropped, cursor move included.
			if(moving || animating || sliding)
				return;
			picked = false;
			swapX = cursorX;
			swapY = cursorY;
			swapDX = dx;
			swapDY = dy;
			// The cells swap at once; the slide only animates it, and the cursor follows the moved
			// ornament.
			exchange(swapX, swapY, dx, dy);
			swapOffset = CELL;
			moving = true;
		}
		cursorX = x;
		cursorY = y;
	}

	private void exchange(int x, int y, int dx, int dy)
	{
		Cell c = cells[x][y];
		cells[x][y] = cells[x + dx][y + dy];
		cells[x + dx][y + dy] = c;
	}

	private int kindAt(int x, int y)
	{
		// Off-grid reads give EMPTY, so run stops at the edges without its own bounds checks.
		if(x < 0 || y < 0 || x >= SIZE || y >= SIZE)
			return EMPTY;
		return cells[x][y].kind;
	}

	private boolean lineAt(int x, int y)
	{
		return run(x, y, 1, 0) >= 3 || run(x, y, 0, 1) >= 3;
	}

	private int run(int x, int y, int dx, int dy)
	{
		int kind = cells[x][y].kind;
		if(kind == EMPTY)
			return 0;
		// back and ahead each count the cell itself, hence the -1: kinds 0,0,0 at x 0 to 2,
		// checked from x 1, give back 2, ahead 2, length 3. An EMPTY cell has no run, so cleared
		// slots never line up.
		int back = 1;
		int ahead = 1;
		while(kindAt(x - back * dx, y - back * dy) == kind)
			back++;
		while(kindAt(x + ahead * dx, y + ahead * dy) == kind)
			ahead++;
		return back + ahead - 1;
	}

	// the first ornament (x * SIZE + y) whose swap right or down lines up, -1 if none
	private int findSwap()
	{
		// Each right and down swap is made in place, checked on both moved cells and undone; left
		// and up swaps are the same pairs.
		for(int x = 0; x < SIZE; x++)
			for(int y = 0; y < SIZE; y++)
				for(int d = 0; d < 2; d++)
				{
					int dx = 1 - d;
					int dy = d;
					if(x + dx >= SIZE || y + dy >= SIZE)
						continue;
					exchange(x, y, dx, dy);
					boolean line = lineAt(x, y) || lineAt(x + dx, y + dy);
					exchange(x, y, dx, dy);
					if(line)
						return x * SIZE + y;
				}
		return -1;
	}

	private boolean markLines()
	{
		// Counts cells, so one in both a row and a column line counts once.
		int cleared = 0;
		for(int x = 0; x < SIZE; x++)
			for(int y = 0; y < SIZE; y++)
				if(lineAt(x, y))
				{
					cells[x][y].vanishFrames = VANISH;
					cleared++;
				}
		if(cleared == 0)
			return false;
		// Cells at VANISH are the ones just marked; kindAt keeps off-grid and EMPTY neighbours
		// out.
		for(int x = 0; x < SIZE; x++)
			for(int y = 0; y < SIZE; y++)
				if(cells[x][y].vanishFrames == VANISH)
				{
					// the cleared ones and the ones beside them are unwrapped
					cells[x][y].revealed = true;
					for(int d = 0; d < 4; d++)
					{
						int nx = x + (d == 0 ? 1 : d == 1 ? -1 : 0);
						int ny = y + (d == 2 ? 1 : d == 3 ? -1 : 0);
						if(kindAt(nx, ny) != EMPTY)
							cells[nx][ny].revealed = true;
					}
				}
		// 10 points a cell in type 0 and 50 in type 1: three cells give 30 or 150, and each adds
		// 500 to Game.earnedTime.
		score += cleared * 10 * (gameType * 4 + 1);
		Game.earnedTime += cleared * 500;
		animating = true;
		System.out.println("Board - cleared " + cleared + ", score " + score);
		return true;
	}

	// the ornaments above the gaps fall into them, new ones drop in from the top
	private boolean collapse()
	{
		boolean dropped = false;
		for(int x = 0; x < SIZE; x++)
		{
			// Bottom up, gap counts EMPTY slots so far and each ornament above moves down that
			// many, drawn gap * CELL pixels high: top to bottom A, EMPTY, B leaves B and moves A
			// down one with fallPixels 13.
			int gap = 0;
			for(int y = SIZE - 1; y >= 0; y--)
				if(cells[x][y].kind == EMPTY)
					gap++;
				else
					if(gap > 0)
					{
						exchange(x, y, 0, gap);
						cells[x][y + gap].fallPixels = (byte)(gap * CELL);
					}
			// The gap slots left at the top get new kinds, wrapped unless the type is 0; at most 8
			// * 13 = 104 pixels, which fits a byte.
			for(int y = 0; y < gap; y++)
			{
				cells[x][y].kind = (byte)rand.nextInt(KINDS);
				cells[x][y].revealed = gameType == 0;
				cells[x][y].fallPixels = (byte)(gap * CELL);
				dropped = true;
			}
		}
		return dropped;
	}

	public final void draw(Graphics g, int width, int height)
	{
		g.setClip(0, 0, width, height);
		g.setColor(0x000033);
		g.fillRect(0, 0, width, height);
		TextRenderer.drawText(Integer.toString(score), g, 2, 2, 1);
		g.setColor(0xb0e0e6);
		g.drawRect(width / 2, 3, width / 2 - 4, 6);
		// Width scales timeLeft over 120000; negative time draws as empty.
		g.fillRect(width / 2, 3, (int)((width / 2 - 4) * Math.max(timeLeft, 0L) / 120000L), 6);
		// Clipping to the grid hides cells still falling from above it.
		g.setClip(LEFT, TOP, SIZE * CELL, SIZE * CELL);
		for(int x = 0; x < SIZE; x++)
			for(int y = 0; y < SIZE; y++)
			{
				Cell c = cells[x][y];
				if(c.kind == EMPTY)
					continue;
				int px = LEFT + x * CELL;
				int py = TOP + y * CELL - c.fallPixels;
				// The swapped cells already sit in their new slots, so each is pushed back toward
				// its old slot by the slide offset.
				if(moving && x == swapX && y == swapY)
				{
					px += swapDX * swapOffset;
					py += swapDY * swapOffset;
				}
				if(moving && x == swapX + swapDX && y == swapY + swapDY)
				{
					px -= swapDX * swapOffset;
					py -= swapDY * swapOffset;
				}
				// 10 pixels across, shrinking with vanishFrames: at 2 of 4 frames it is 5 pixels,
				// centred 4 pixels in.
				int size = (CELL - 3) * (c.vanishFrames > 0 ? c.vanishFrames : VANISH) / VANISH;
				px += (CELL - size) / 2;
				py += (CELL - size) / 2;
				if(c.revealed)
				{
					g.setColor(COLORS[c.kind]);
					g.fillArc(px, py + 1, size, size, 0, 360);
					g.setColor(0xffffff);
					g.fillRect(px + size / 2 - 1, py, 2, 2);
				}
				else
				{
					// a wrapped one: a gift box with a ribbon
					g.setColor(0xb02030);
					g.fillRect(px, py, size, size);
					g.setColor(0xffd700);
					g.drawLine(px + size / 2, py, px + size / 2, py + size - 1);
					g.drawLine(px, py + size / 2, px + size - 1, py + size / 2);
				}
			}
		g.setClip(0, 0, width, height);
		// A picked cell gets a gold double frame, otherwise a single white one.
		g.setColor(picked ? 0xffd700 : 0xffffff);
		g.drawRect(LEFT + cursorX * CELL, TOP + cursorY * CELL, CELL - 1, CELL - 1);
		if(picked)
			g.drawRect(LEFT + cursorX * CELL + 1, TOP + cursorY * CELL + 1, CELL - 3, CELL - 3);
	}
}

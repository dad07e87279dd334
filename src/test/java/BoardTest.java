/*
 * Drives Board directly, without the phone: each test lays out kinds by hand, moves and picks with
 * Board's key methods, then runs update() frame by frame through swapEnds or settle and checks
 * score, time, revealed cells and outcome.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class BoardTest
{
	// no line and no swap: (x + 3y) % 6
	private static final String EVEN = "01234501", ODD = "34501234";
	/**
	 * Swapping (0,3) right puts kind 2 at rows 2 to 4 of column 0 for 30; once they clear, the 4
	 * above falls to row 4 and lines up with that row's two 4s.
	 */
	private static final String CASCADE[] = {EVEN, "44501234", "21234501", "32501234", "24434501", ODD, EVEN, ODD};

	// one row a string, a digit the kind, a letter a to f the same kind wrapped
	private static Board board(int type, String... rows)
	{
		// The random start is overwritten; rows past those given continue the EVEN/ODD pattern.
		Board board = new Board(type, 0);
		for(int y = 0; y < 8; y++)
			for(int x = 0; x < 8; x++)
			{
				char c = y < rows.length ? rows[y].charAt(x) : (y % 2 == 0 ? EVEN : ODD).charAt(x);
				board.cells[x][y].kind = (byte)(c >= 'a' ? c - 'a' : c - '0');
				board.cells[x][y].revealed = c < 'a';
			}
		return board;
	}

	private static void settle(Board board)
	{
		// The first update runs even when nothing is moving, since it is the one that checks for
		// cascades and the end.
		board.update();
		for(int i = 0; i < 300 && (Board.moving || Board.animating || Board.sliding); i++)
			board.update();
		assertFalse("update() ends its animations", Board.moving || Board.animating || Board.sliding);
	}

	private static void swapEnds(Board board)
	{
		// Runs just the slide; score and time are added when it ends, before the cleared cells
		// vanish.
		for(int i = 0; i < 10 && Board.moving; i++)
			board.update();
		assertFalse(Board.moving);
	}

	@Test
	public void linesOfThreeAndMoreClearScoreAndAddTime()
	{
		// Swapping (0,0) right makes 0,0,0 at x 1 to 3.
		Board board = board(0, "01004501");
		Game.earnedTime = 0;
		board.select();
		board.moveRight();
		swapEnds(board);
		assertEquals(30, board.score);
		assertEquals(1500, Game.earnedTime);
		settle(board);
		assertFalse(board.cells[3][0].kind == 0 && board.cells[2][0].kind == 0 && board.cells[1][0].kind == 0);

		// The swap down from (2,0) makes five 0s in row 0: 5 x 10 = 50.
		board = board(0, "00100501", "34001234");
		board.moveRight();
		board.moveRight();
		board.select();
		board.moveDown();
		swapEnds(board);
		assertEquals(50, board.score);
	}

	@Test
	public void mysteryScoresFiveTimesUnwrapsBesideAndDropsWrapped()
	{
		// 'a' is kind 0, so it counts in the five of row 0: 5 x 50 = 250. The 'd' beside a cleared
		// cell is revealed; the 'e' at (7,7) is not.
		Board board = board(1, "0a100501", "d4001234", EVEN, ODD, EVEN, ODD, EVEN, "3450123e");
		board.moveRight();
		board.moveRight();
		board.select();
		board.moveDown();
		swapEnds(board);
		assertEquals("a wrapped one lines up by its kind", 250, board.score);
		assertTrue(board.cells[0][1].revealed);
		assertFalse(board.cells[7][7].revealed);
		for(int i = 0; i < 10 && !Board.sliding; i++)
			board.update();
		assertFalse(board.cells[0][0].revealed);
	}

	@Test
	public void aSwapThatLinesUpNothingIsUndone()
	{
		// No line forms, so the 3 goes back below the 0.
		Board board = board(0, "01004501");
		board.select();
		board.moveDown();
		settle(board);
		assertEquals(0, board.score);
		assertEquals(0, board.cells[0][0].kind);
		assertEquals(3, board.cells[0][1].kind);
		assertFalse(board.isFinished());
	}

	@Test
	public void fallingOrnamentsLineUpInTurn()
	{
		Board board = board(0, CASCADE);
		for(int i = 0; i < 3; i++)
			board.moveDown();
		board.select();
		board.moveRight();
		swapEnds(board);
		assertEquals(30, board.score);
		// update recomputes animating from vanishFrames, so the vanish and the cascade still run.
		Board.animating = false; // as Game.pauseGame leaves it
		settle(board);
		assertTrue(board.score >= 60);
	}

	@Test
	public void theHintPutsTheCursorOnASwap()
	{
		// findSwap's first hit here is (0,3) to the right, the cascade test's swap.
		Board board = board(0, CASCADE);
		board.showHint();
		board.select();
		board.moveRight();
		swapEnds(board);
		assertEquals(30, board.score);
	}

	@Test
	public void theGameEndsWithNoSwapLeftOrTimeUp()
	{
		// EVEN/ODD rows only: no line and no swap, so one update ends the game with outcome 0.
		Board board = board(0);
		settle(board);
		assertTrue(board.isFinished());
		assertEquals(0, board.outcome);

		board = board(0, CASCADE);
		settle(board);
		assertFalse(board.isFinished());
		board.timeLeft = 0;
		assertTrue(board.isFinished());
		assertEquals(1, board.outcome);
	}
}

/*
 * Writes BoardTest's CASCADE layout into a running board on the phone. A swap that lines up
 * nothing is undone; then a score of at least 60 needs POUND to put the cursor on (0,3),
 * findSwap's first hit, so FIRE and RIGHT clear column 0 and its cascade, and play continues in
 * state 0.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class PlayTest
{
	@Test
	public void keysPickSwapAndHintWhileLinesClearCascadeScoreAndAddTime() throws Exception
	{
		String rows[] = {"01234501", "44501234", "21234501", "32501234", "24434501", "34501234", "01234501", "34501234"};
		Phone.start();
		Phone.press(Phone.FIRE, Phone.SOFT_RIGHT);
		Object game = Phone.game();
		Object board = Phone.get(game, "board");
		Object cells[][] = (Object[][])Phone.get(board, "cells");
		for(int y = 0; y < 8; y++)
			for(int x = 0; x < 8; x++)
				Phone.set(cells[x][y], "kind", (byte)(rows[y].charAt(x) - '0'));
		Phone.set(game, "elapsedTime", 60000);
		Phone.press(Phone.SOFT_LEFT, Phone.FIRE, Phone.RIGHT);
		Phone.waitFor("the swap to be undone", () -> !(Boolean)Phone.get("Board", "moving"));
		assertEquals(0, Phone.get(board, "score"));
		assertEquals((byte)0, Phone.get(cells[0][0], "kind"));

		Phone.press(Phone.POUND, Phone.FIRE, Phone.RIGHT);
		Phone.waitFor("two lines to score and add time", () -> (int)Phone.get(board, "score") >= 60
			&& (long)Phone.get("Game", "bonusTime") >= 3000);
		assertEquals((byte)0, Phone.get(game, "state"));
	}
}

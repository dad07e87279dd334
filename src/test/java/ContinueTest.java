/*
 * Leaves a game for the menu and checks it comes back as the same object, then restarts the MIDlet
 * with its record stores kept: the first entry reads CONTINUE and restores the board's score and
 * one cell's kind.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ContinueTest
{
	@Test
	public void theSavedGameContinuesAlsoAfterTheMidletStartsAgain() throws Exception
	{
		Phone.start();
		Phone.press(Phone.FIRE, Phone.SOFT_RIGHT);
		Object game = Phone.game();
		Phone.set(Phone.get(game, "board"), "score", 4321);
		// Cell comes from the MIDlet's loader, so the array is read as Object[][].
		Object kind = Phone.get(((Object[][])Phone.get(Phone.get(game, "board"), "cells"))[5][6], "kind");
		Phone.press(Phone.SOFT_RIGHT, Phone.FIRE);
		assertSame(game, Phone.game());
		assertEquals((byte)0, Phone.get(game, "state"));

		Phone.press(Phone.SOFT_RIGHT, Phone.SOFT_RIGHT, Phone.SOFT_RIGHT, Phone.SOFT_LEFT);
		Phone.restart();
		assertEquals("CONTINUE", Phone.call(Phone.menu(), "getMenuText", 0));
		Phone.press(Phone.FIRE);
		Object board = Phone.get(Phone.game(), "board");
		assertEquals(4321, Phone.get(board, "score"));
		assertEquals(kind, Phone.get(((Object[][])Phone.get(board, "cells"))[5][6], "kind"));
		assertEquals((byte)0, Phone.get(Phone.game(), "state"));
	}
}

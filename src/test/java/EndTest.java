/*
 * Plays games to their end through the phone: with elapsedTime at 120000 the board's outcome
 * becomes 1, the game passes state 1 to state 2, and the result either takes a name into that game
 * type's table or skips the name. tables() snapshots both tables as text.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class EndTest
{
	private static String tables()
	{
		return Arrays.deepToString((String[][])Phone.get("GameCanvas", "names")) + Arrays.deepToString((long[][])Phone.get("GameCanvas", "scores"));
	}

	@Test
	public void timeUpEndsTheGameThenTheNameGoesIntoThatTypesTable() throws Exception
	{
		Phone.start();
		// The keys pass through the settings to start a game of type 1, then SOFT_RIGHT takes it
		// to state 3.
		Phone.press(Phone.RIGHT, Phone.FIRE, Phone.RIGHT, Phone.SOFT_LEFT, Phone.LEFT, Phone.FIRE, Phone.SOFT_RIGHT);
		Object game = Phone.game();
		Object board = Phone.get(game, "board");
		assertEquals("a Mystery game", 1, Phone.get(board, "gameType"));
		Phone.set(board, "score", 3100);
		Phone.set(game, "elapsedTime", 120000);
		Phone.press(Phone.SOFT_LEFT);
		Phone.waitFor("the end message", () -> (byte)Phone.get(game, "state") == 1);
		assertEquals((byte)1, Phone.get(board, "outcome"));
		Phone.waitFor("the name entry", () -> (byte)Phone.get(game, "state") == 2);

		Phone.press(Phone.UP, Phone.RIGHT, Phone.SOFT_RIGHT, Phone.SOFT_LEFT);
		assertEquals(2, Phone.get("GameCanvas", "state"));
		// Row 1 of names and scores belongs to game type 1; 3100 beats its starting top score of
		// 3000.
		assertEquals("Q AYER ", ((String[][])Phone.get("GameCanvas", "names"))[1][0]);
		assertEquals(3100L, ((long[][])Phone.get("GameCanvas", "scores"))[1][0]);
		Object menu = Phone.menu();
		assertEquals((byte)13, Phone.get(menu, "state"));
		assertEquals(1, Phone.get(menu, "scoreType"));
	}

	@Test
	public void aScoreBelowTheTableAsksNoNameAndTheLeftSoftKeyOpensTheSettings() throws Exception
	{
		Phone.start();
		Phone.press(Phone.FIRE, Phone.SOFT_RIGHT);
		Object game = Phone.game();
		// A score too low for the table, so no name is asked and the tables stay as they were.
		Phone.set(Phone.get(game, "board"), "score", 150);
		Phone.set(game, "elapsedTime", 120000);
		String tables = tables();
		Phone.press(Phone.SOFT_LEFT);
		Phone.waitFor("the end", () -> (byte)Phone.get(game, "state") == 2);
		assertEquals(false, Phone.get(game, "nameEntryEnabled"));

		Phone.press(Phone.SOFT_LEFT);
		assertEquals(2, Phone.get("GameCanvas", "state"));
		assertEquals((byte)12, Phone.get(Phone.menu(), "state"));
		assertEquals(tables, tables());
	}

	@Test
	public void aWordWiderThanTheEndMessagesFrameStandsOnALineOfItsOwn() throws Exception
	{
		Phone.start();
		// start loads the game, whose class loader Phone.call needs to find TextRenderer.
		assertArrayEquals(new String[] {"NO", "MOVES", "LEFT"}, (String[])Phone.call("TextRenderer", "wrapText", "NO MOVES LEFT", 0, 20));
	}
}

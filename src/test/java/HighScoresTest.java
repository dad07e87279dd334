/*
 * Opens the high-score screen, steps between the two tables with RIGHT and LEFT, wrapping both
 * ways, and returns to the menu on the same entry.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class HighScoresTest
{
	@Test
	public void leftAndRightShowBothTables() throws Exception
	{
		Phone.start();
		Phone.press(Phone.RIGHT, Phone.RIGHT, Phone.FIRE);
		Object menu = Phone.menu();
		assertEquals((byte)13, Phone.get(menu, "state"));
		assertEquals(0, Phone.get(menu, "scoreType"));
		Phone.press(Phone.RIGHT);
		assertEquals(1, Phone.get(menu, "scoreType"));
		// With the stores emptied, type 1's top entry starts at 3000.
		assertEquals(3000L, ((long[][])Phone.get("GameCanvas", "scores"))[1][0]);
		Phone.press(Phone.RIGHT);
		assertEquals(0, Phone.get(menu, "scoreType"));
		Phone.press(Phone.LEFT);
		assertEquals(1, Phone.get(menu, "scoreType"));
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals((byte)18, Phone.get(menu, "state"));
		assertEquals("HIGH SCORES", Phone.call(menu, "getMenuText", Phone.get(menu, "selection")));
	}
}

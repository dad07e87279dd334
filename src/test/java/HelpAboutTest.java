/*
 * Opens HELP, waits for layout and scrolls it, then opens ABOUT and checks its text and that
 * leaving keeps ABOUT selected.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class HelpAboutTest
{
	@Test
	public void helpScrollsWithUpAndDownAndAboutShows() throws Exception
	{
		Phone.start();
		Phone.press(Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.FIRE);
		Object menu = Phone.menu();
		assertEquals((byte)14, Phone.get(menu, "state"));
		Phone.waitFor("the help text laid out", () -> !(Boolean)Phone.get(menu, "needsLayout"));
		assertTrue((int)Phone.get(menu, "maxScroll") > 2);
		// One line per press: three down, one up leave offset 2.
		Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.UP);
		assertEquals(2, Phone.get(menu, "scrollOffset"));

		Phone.press(Phone.SOFT_RIGHT, Phone.RIGHT, Phone.FIRE);
		assertEquals((byte)15, Phone.get(menu, "state"));
		Phone.waitFor("the about text laid out", () -> !(Boolean)Phone.get(menu, "needsLayout"));
		assertTrue(((String)Phone.get(menu, "text")).startsWith("CHRISTMAS MYSTERY VERSION 1.0"));
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals("ABOUT", Phone.call(menu, "getMenuText", Phone.get(menu, "selection")));
	}
}

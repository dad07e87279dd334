/*
 * Cycles the six main-menu entries with RIGHT, wrapping back to NEW GAME and with LEFT from there
 * to EXIT, then opens the exit question and dismisses it with the right soft key.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class MainMenuTest
{
	@Test
	public void leftAndRightCycleTheEntriesAndTheRightSoftKeyAsksToExit() throws Exception
	{
		Phone.start();
		Object menu = Phone.menu();
		String seen = "";
		for(int i = 0; i < 6; i++)
		{
			Phone.press(Phone.RIGHT);
			seen += Phone.call(menu, "getMenuText", Phone.get(menu, "selection")) + ",";
		}
		assertEquals("SETTINGS,HIGH SCORES,HELP,ABOUT,EXIT,NEW GAME,", seen);
		Phone.press(Phone.LEFT);
		assertEquals("EXIT", Phone.call(menu, "getMenuText", Phone.get(menu, "selection")));
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals((byte)17, Phone.get(menu, "state"));
		assertEquals("DO YOU REALLY WANT TO EXIT?", Phone.get(menu, "text"));
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals((byte)18, Phone.get(menu, "state"));
	}
}

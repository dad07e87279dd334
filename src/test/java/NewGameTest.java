/*
 * Starts a game, goes back to the menu and picks NEW GAME again, which now asks first (state 19);
 * the right soft key cancels and the left one starts a new game object.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class NewGameTest
{
	@Test
	public void newGameStartsAndAsksFirstOverASavedGame() throws Exception
	{
		Phone.start();
		Phone.press(Phone.FIRE);
		assertEquals(1, Phone.get("GameCanvas", "state"));
		Object first = Phone.game();
		assertEquals((byte)0, Phone.get(first, "state"));
		assertNotNull(Phone.get(first, "board"));

		Phone.press(Phone.SOFT_RIGHT, Phone.SOFT_RIGHT, Phone.RIGHT, Phone.FIRE);
		Object menu = Phone.menu();
		assertEquals((byte)19, Phone.get(menu, "state"));
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals((byte)18, Phone.get(menu, "state"));
		Phone.press(Phone.FIRE, Phone.SOFT_LEFT);
		assertEquals(1, Phone.get("GameCanvas", "state"));
		assertNotSame(first, Phone.game());
		assertEquals((byte)0, Phone.get(Phone.game(), "state"));
	}
}

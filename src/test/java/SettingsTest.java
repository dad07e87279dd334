/*
 * Changes settings and saves them with the left soft key, changes them again and cancels with the
 * right, then restarts the MIDlet to check the saved game type, difficulty, language and sound
 * came back from the record store, music staying off.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class SettingsTest
{
	private static String newGameText()
	{
		// Entry 10 holds the NEW GAME text in the current language.
		return ((String[][])Phone.get("Localization", "localizedStrings"))[10][0];
	}

	@Test
	public void theLeftSoftKeySavesTheSettingsAndTheRightOneRestoresThem() throws Exception
	{
		Phone.start();
		Phone.press(Phone.RIGHT, Phone.FIRE);
		Object menu = Phone.menu();
		assertEquals((byte)12, Phone.get(menu, "state"));
		Phone.press(Phone.RIGHT, Phone.DOWN, Phone.RIGHT, Phone.DOWN, Phone.RIGHT, Phone.DOWN, Phone.RIGHT);
		assertEquals("NEUES SPIEL", newGameText());
		assertNull("music stopped", Phone.get(Phone.get("GameCanvas", "musicPlayer"), "player"));
		Phone.press(Phone.SOFT_LEFT);
		assertEquals((byte)18, Phone.get(menu, "state"));

		Phone.press(Phone.FIRE, Phone.LEFT, Phone.DOWN, Phone.DOWN, Phone.LEFT);
		assertEquals(0, Phone.get("GameCanvas", "gameType"));
		assertEquals("NEW GAME", newGameText());
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(1, Phone.get("GameCanvas", "gameType"));
		assertEquals("NEUES SPIEL", newGameText());

		// The stores are kept across restart, so the values must be read back from them.
		Phone.restart();
		assertEquals(1, Phone.get("GameCanvas", "gameType"));
		assertEquals(1, Phone.get("GameCanvas", "difficulty"));
		assertEquals("NEUES SPIEL", newGameText());
		assertEquals(false, Phone.get("GameCanvas", "soundEnabled"));
		assertNull(Phone.get(Phone.get("GameCanvas", "musicPlayer"), "player"));
	}
}

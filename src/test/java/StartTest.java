/*
 * Checks the state right after launch: the intro reached step 4, the canvas shows the menu with
 * NEW GAME selected, and the music player is started.
 */
import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Test;

public class StartTest
{
	@Test
	public void startsThroughTheSplashIntoTheMenuWithMusic() throws Exception
	{
		Phone.start();
		assertEquals(4, Phone.get("GameCanvas", "introStep"));
		assertEquals(2, Phone.get("GameCanvas", "state"));
		Object menu = Phone.menu();
		assertEquals((byte)18, Phone.get(menu, "state"));
		assertEquals("NEW GAME", Phone.call(menu, "getMenuText", Phone.get(menu, "selection")));
		Player music = (Player)Phone.get(Phone.get("GameCanvas", "musicPlayer"), "player");
		assertEquals("the music plays", Player.STARTED, music.getState());
	}
}

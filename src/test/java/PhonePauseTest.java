/*
 * Plays the phone's interruptions through hideNotify, showNotify and pauseApp: the menu pauses and
 * releases its music player, then resumes it; a running game goes to state 3 and is saved, and the
 * left soft key resumes it.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PhonePauseTest
{
	@Test
	public void thePhonePausesTheMenuAndSavesAPausedGame() throws Exception
	{
		Phone.start();
		Object canvas = Phone.canvas();
		Object menu = Phone.menu();
		Phone.call(canvas, "hideNotify");
		assertEquals(true, Phone.get(menu, "paused"));
		assertNull(Phone.get(Phone.get("GameCanvas", "musicPlayer"), "player"));
		Phone.call(canvas, "showNotify");
		assertEquals(false, Phone.get(menu, "paused"));
		assertNotNull(Phone.get(Phone.get("GameCanvas", "musicPlayer"), "player"));

		Phone.press(Phone.FIRE);
		MIDletBridge.getMIDletAccess().pauseApp();
		Object game = Phone.game();
		assertEquals((byte)3, Phone.get(game, "state"));
		assertEquals(1, RecordStore.openRecordStore("ChristmasMystery_G", false).getNumRecords());
		Phone.call(canvas, "showNotify");
		Phone.press(Phone.SOFT_LEFT);
		assertEquals((byte)0, Phone.get(game, "state"));
	}
}

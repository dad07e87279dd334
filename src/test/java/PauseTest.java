/*
 * Pauses a running game with the right soft key and resumes it with the left, then leaves for the
 * menu and checks that CONTINUE is offered and one game record is stored.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class PauseTest
{
	@Test
	public void theRightSoftKeyPausesAndGoesBackToTheMenuWithTheGameSaved() throws Exception
	{
		Phone.start();
		Phone.press(Phone.FIRE, Phone.SOFT_RIGHT);
		Object game = Phone.game();
		assertEquals((byte)3, Phone.get(game, "state"));
		Phone.press(Phone.SOFT_LEFT);
		assertEquals((byte)0, Phone.get(game, "state"));
		Phone.press(Phone.SOFT_RIGHT, Phone.SOFT_RIGHT);
		assertEquals(2, Phone.get("GameCanvas", "state"));
		assertEquals("CONTINUE", Phone.call(Phone.menu(), "getMenuText", 0));
		assertEquals(1, RecordStore.openRecordStore("ChristmasMystery_G", false).getNumRecords());
	}
}

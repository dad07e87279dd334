/*
 * Answers the exit question from the menu and checks that ending the MIDlet writes one game record
 * and a settings record showing a game to continue.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest
{
	@Test
	public void exitAsksFirstThenSavesTheGameAndSettingsAndEndsTheMidlet() throws Exception
	{
		Phone.start();
		Phone.press(Phone.FIRE, Phone.SOFT_RIGHT, Phone.SOFT_RIGHT, Phone.SOFT_RIGHT);
		Object menu = Phone.menu();
		assertEquals((byte)17, Phone.get(menu, "state"));
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals((byte)18, Phone.get(menu, "state"));
		// Deleted first, so the record counted after exit is one written on the way out.
		RecordStore.deleteRecordStore("ChristmasMystery_G");
		Phone.press(Phone.SOFT_RIGHT, Phone.SOFT_LEFT);
		Phone.waitFor("the MIDlet to end", () -> !(MIDletBridge.getCurrentMIDlet().getClass().getName().equals("GameMidlet")));
		assertEquals(1, RecordStore.openRecordStore("ChristmasMystery_G", false).getNumRecords());
		byte settings[] = RecordStore.openRecordStore("ChristmasMystery_S", false).getRecord(1);
		assertEquals("a game to continue", 1, settings[10]);
	}
}

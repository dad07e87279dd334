/*
 * Plays one MIDI track at a time from bundled resources, holding a single Player that playMusic
 * replaces and stopMusic closes.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class GameState
{
	private Player player = null;

	public final void playMusic(int track, boolean loop)
	{
		// Closing the previous player first keeps only one track sounding.
		stopMusic();
		try
		{
			InputStream stream = getClass().getResourceAsStream("/music" + track + ".mid");
			player = Manager.createPlayer(stream, "audio/midi");
			// A loop count of -1 repeats without end, while 1 plays once.
			player.setLoopCount(loop ? -1 : 1);
			player.start();
			System.out.println("GameState.playMusic " + track);
		}
		catch(Exception ex)
		{
			System.out.println("GameState.playMusic error " + ex);
			// After a failure, stopMusic finds no player and does nothing.
			player = null;
		}
	}

	public final void stopMusic()
	{
		if(player == null)
			return;
		player.close();
		player = null;
		System.out.println("GameState.stopMusic");
	}
}

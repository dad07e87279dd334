/*
 * Loads the UI text for the language named by GameCanvas.language from a resource under /lng/ and
 * parses it into localizedStrings, a table of upper-cased line arrays indexed by key position.
 * Each value in the file follows its KEY= marker and ends at the next ';', with one entry per
 * line. The public index fields name positions in the key list, which other classes use to pick
 * entries.
 */
import java.io.InputStream;
import java.util.Vector;

public final class Localization
{
	/**
	 * When 0, parseStrings fills only the first key and then increments this; any other value
	 * parses every key.
	 */
	private static byte initialized = 1;
	private static byte langBytes[] = null;
	/**
	 * Keys are searched in this order, each from where the previous value ended, so the language
	 * file must list them in the same order. A key placed earlier than its turn is not found, and
	 * its entry stays null.
	 */
	private static final String keys[] = {
		"OPPONENTS_NAMES=", "GAME_TYPES=", "SOUND_TYPES=", "DIFFICULTY_TYPE=", "LANG=", 
		"DEFAULT_PLAYER_NAME=", "TEXT_CONFIRM_START=", "ABOUT_TEXT=", "HELP_TEXT=", "EXIT_TEXT=", 
		"NEW_GAME=", "LEVEL=", "TYPE=", "DIFFICULTY=", "EXIT=", 
		"SELECT=", "CHANGE=", "MENU=", "BACK=", "DONE=", 
		"HIGH_SCORES=", "CONTINUE=", "HELP=", "ABOUT=", "SETTINGS=", 
		"SOUND=", "MUSIC=", "LANGUAGE=", "YES=", "NO=", 
		"START=", "FINISH=", "RESUME=", "PAUSE=", "CLEAR=", 
		"LAST_GAME=", "TRY_AGAIN=", "CONGRATULATIONS=", "RESET_CONFIRM=", "NO_MORE_MOVES=", 
		"PLAYER_NAME=", "TOTAL_TIME=", "TIME_IS_UP=", "LOADING=", "YOUR_SCORE_IS=", 
		"NEW_RECORD=", "TELL_A_FRIEND=", "TELL_A_FRIEND_TEXT=", "MESSAGE_TEXT=", "MESSAGE_SENT=", 
		"MORE_GAMES=", "MORE_GAMES_URL=", "PAUSE_TEXT=", "UPLOAD="
	};
	/**
	 * Each index equals the position of its key in keys.
	 */
	public static int opponentsNamesIndex = 0;
	public static int gameTypesIndex = 1; 
	public static int soundTypesIndex = 2; 
	public static int difficultyTypeIndex = 3; 
	public static int langIndex = 4; 
	public static int defaultPlayerNameIndex = 5; 
	public static int textConfirmStartIndex = 6;
	public static int aboutTextIndex = 7;
	public static int helpTextIndex = 8;
	public static int exitTextIndex = 9;
	public static int newGameIndex = 10;
	public static int typeIndex = 12;
	public static int difficultyIndex = 13;
	public static int exitIndex = 14;
	public static int highScoresIndex = 20;
	public static int continueIndex = 21;
	public static int helpIndex = 22;
	public static int aboutIndex = 23;
	public static int settingsIndex = 24;
	public static int musicIndex = 26;
	public static int languageIndex = 27;
	public static int pauseIndex = 33;
	public static int congratulationsIndex = 37;
	public static int noMoreMovesIndex = 39;
	public static int playerNameIndex = 40;
	public static int timeIsUpIndex = 42;
	public static int loadingIndex = 43;
	public static int yourScoreIsIndex = 44;
	public static int tellAFriendIndex = 46;
	public static int moreGamesIndex = 50;
	public static int moreGamesUrlIndex = 51;
	public static int pauseTextIndex = 52;
	public static int uploadIndex = 53;

	public static String localizedStrings[][] = null;

	public Localization()
	{
		load();
	}

	/**
	 * Parses only when the file was read, then drops the raw bytes.
	 */
	public static void load()
	{
		if(readLanguageFile())
		{
			parseStrings();
			langBytes = null;
		}
	}

	/**
	 * Reads the whole resource into langBytes in one read call, using available() as its size. Any
	 * exception, including a missing resource, is printed and reported as false.
	 */
	private static boolean readLanguageFile()
	{
		try
		{
			InputStream dataIS = (new Object()).getClass().getResourceAsStream("/lng/" + GameCanvas.language + ".txt");
			System.out.println("Localization.LoadLocalizationFile -> Language file \"/lng/" + GameCanvas.language + ".txt\" is loaded");
			int streamSize = dataIS.available();
			System.out.println("Localization.LoadLocalizationFile -> File size = " + streamSize);
			langBytes = new byte[streamSize];
			dataIS.read(langBytes, 0, streamSize);
			dataIS.close();
			return true;
		}
		catch(Exception ex)
		{
			System.out.println("Localization.LoadLocalizationFile -> Language file not loaded!");
			ex.printStackTrace();
		}
		return false;
	}

	private static void parseStrings()
	{
		String fileString = null;
		String rawValues[];
		int localizedStringsCount;
		if(initialized == 0)
		{
			rawValues = new String[1];
			localizedStrings = new String[1][];
			localizedStringsCount = 1;
			initialized++;
		}
		else
		{
			rawValues = new String[keys.length];
			localizedStrings = new String[keys.length][];
			localizedStringsCount = keys.length;
		}
		try
		{
			// ISO-8859-1 maps each byte to one char in the range 0..255, the same range the bitmap
			// font maps index.
			fileString = new String(langBytes, "ISO-8859-1");
		}
		catch(Exception e)
		{
			System.out.println("Localization.LoadStrings -> Error!");
		}
		int startIndex = 0, clipStart, clipEnd = 0;
		for(int i = 0; i < localizedStringsCount; i++)
		{
			startIndex = clipEnd;
			// clipStart points just past the key, or is -1 when the key does not occur after
			// startIndex.
			clipStart = fileString.indexOf(keys[i], startIndex) != -1 ? fileString.indexOf(keys[i], startIndex) + keys[i].length() : -1;
			clipEnd = fileString.indexOf(';', clipStart) + 1;
			// On a missing key or terminator the entry is set to null and the search position
			// stays where it was, so the next key is sought from the same point.
			if(clipStart == -1 || clipEnd == 0)
			{
				rawValues[i] = null;
				clipEnd = startIndex;
				continue;
			}
			rawValues[i] = fileString.substring(clipStart, clipEnd);
			StringBuffer currentString = new StringBuffer();
			Vector localizedStringsVector2D = new Vector();
			Vector localizedStringsVector1D = new Vector();
			String localizedStrings1D[];
			// Splits the value at line breaks, dropping empty lines and carriage returns; at the
			// closing ';' the gathered lines become one upper-cased array. For example,
			// "Press\r\nany key;" gives {"PRESS", "ANY KEY"}.
			for(int j = 0, len = rawValues[i].length(); j < len; j++)
				if(rawValues[i].charAt(j) == '\n' || rawValues[i].charAt(j) == ';')
				{
					if(currentString.length() != 0)
						localizedStringsVector1D.addElement(currentString.toString());
					currentString = new StringBuffer();
					if(j + 1 == len)
					{
						localizedStrings1D = new String[localizedStringsVector1D.size()];
						for(int id = 0, ld = localizedStrings1D.length; id < ld; id++)
							localizedStrings1D[id] = toUpperCase((String)localizedStringsVector1D.elementAt(id));

						localizedStringsVector2D.addElement(localizedStrings1D);
						localizedStringsVector1D.removeAllElements();
					}
				}
				else
					if(rawValues[i].charAt(j) != '\r' && rawValues[i].charAt(j) != '\n')
						currentString.append(rawValues[i].charAt(j));
			String parsedStrings[][] = new String[localizedStringsVector2D.size()][];
			for(int k = 0; k < localizedStringsVector2D.size(); k++)
				parsedStrings[k] = (String[])localizedStringsVector2D.elementAt(k);
			// Only the first group is kept as the entry.
			localizedStrings[i] = parsedStrings[0];
		}
	}

	public static String toLowerCase(String s)
	{
		return s.toLowerCase();
	}

	public static String toUpperCase(String s)
	{
		return s.toUpperCase();
	}
}

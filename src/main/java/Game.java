/*
 * Runs one play session of a timed board puzzle. It owns a Board, drives it from draw(), and walks
 * a small state machine: 0 is playing, 1 shows the end message, 2 shows the final score with
 * optional name entry, and 3 is paused. Each draw() call renders the current state and, except
 * while paused, advances the timers and the board, so the frame rate sets the pace of animations
 * and delays. handleKey maps key presses onto board moves, pause and resume, and name editing, and
 * returns a code to its caller. save and load write and read the same field sequence, so their
 * order must stay in step.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class Game
{
	/**
	 * 0 playing, 1 end message, 2 score and name entry, 3 paused.
	 */
	public byte state;
	private int gameType;
	private int difficulty;
	/**
	 * Milliseconds of play banked at each pause; play time since stateStartTime is added on top
	 * when the remaining time is computed.
	 */
	public int elapsedTime;
	public long stateStartTime;
	/**
	 * Time credited by code outside this class; each playing frame folds it into bonusTime and
	 * then clears it.
	 */
	public static long earnedTime;

	public static long bonusTime;
	/**
	 * Counts frames both for the delay in state 1 and for the auto-repeat of name letters in state
	 * 2.
	 */
	private int frameCounter;
	public Board board;
	private int blinkCounter = 0;
	/**
	 * Seven editable characters; indexes 0..6 are drawn, edited and joined into the stored name.
	 */
	private char playerName[];
	private int cursorPos;
	private boolean nameEntryEnabled = false;
	/**
	 * +1 or -1 while UP or DOWN is held during name entry, and 0 after any key release;
	 * updateTimers uses it to auto-repeat the letter change.
	 */
	private int pendingDelta = 0;
	private Graphics graphics;
	/**
	 * Set true while a full-screen state is being drawn, and false once that drawing completes.
	 */
	public static boolean redrawing;

	/**
	 * Builds the board for the given type and difficulty and starts in the playing state. Any
	 * exception is logged rather than thrown, which can leave board null, a case isFinished treats
	 * as a finished game.
	 */
	public Game(int gameType, int difficulty)
	{
		try
		{
			redrawing = false;
			stateStartTime = 0L;
			bonusTime = 0L;
			elapsedTime = 0;
			this.gameType = gameType;
			this.difficulty = difficulty;
			board = new Board(gameType, difficulty);
			earnedTime = 0L;
			graphics = null;
			GameCanvas.instance.setProgress(80);
			state = 0;
			playerName = GameCanvas.getNameChars();
			cursorPos = 0;
		}
		catch(Exception ex)
		{
			GameCanvas.logError("Game.Game()", ex);
		}
	}

	/**
	 * Blocks the caller, stepping the board until all three static animation flags clear, so board
	 * state is settled before it is read or saved.
	 */
	public final void waitUntilIdle()
	{
		if(board != null)
		{
			while (Board.moving || Board.animating || Board.sliding) 
				board.update();
		}
	}

	/**
	 * Writes type and difficulty as bytes, then score, remaining time and banked elapsed time,
	 * then each cell row by row as kind, vanish frames, fall pixels and revealed flag. Any failure
	 * is rethrown as a RuntimeException carrying the original message.
	 */
	public final void save(DataOutputStream stream)
	{
		try {
			System.out.println("Game.save - writting...");
			stream.writeByte(gameType);
			stream.writeByte(difficulty);
			stream.writeInt(board.score);
			stream.writeLong(board.timeLeft);
			stream.writeInt(elapsedTime);
			for(int i = 0; i < board.cells.length; i++) {
				for(int j = 0; j < board.cells[i].length; j++) {
					stream.writeByte(board.cells[i][j].kind);
					stream.writeByte(board.cells[i][j].vanishFrames);
					stream.writeByte(board.cells[i][j].fallPixels);
					stream.writeBoolean(board.cells[i][j].revealed);
				}
            }
			System.out.println("Game.save - wrote");
		} catch(Exception ioexception) {
			System.out.println("Game.save error");
			throw new RuntimeException(ioexception.toString());
		}
	}

	/**
	 * Reads fields in exactly the order save writes them, into the existing board. That board must
	 * already have the same cell dimensions, since the loops follow board.cells rather than
	 * anything in the stream.
	 */
	public final void load(DataInputStream stream) {
		try
		{
			System.out.println("Game.load - loading...");
			gameType = stream.readByte();
			difficulty = stream.readByte();
			board.gameType = gameType;
			board.difficulty = difficulty;
			board.score = stream.readInt();
			board.timeLeft = stream.readLong();
			elapsedTime = stream.readInt();
			for(int i = 0; i < board.cells.length; i++) {
				for(int j = 0; j < board.cells[i].length; j++) {
					board.cells[i][j].kind = stream.readByte();
					board.cells[i][j].vanishFrames = stream.readByte();
					board.cells[i][j].fallPixels = stream.readByte();
					board.cells[i][j].revealed = stream.readBoolean();
				}
			}
			System.out.println("Game.load - loaded");
		} 
		catch(Exception ioexception) {
			System.out.println("Game.load error");
			throw new RuntimeException(ioexception.toString());
		}
	}

	public final void draw(Graphics g, int width, int height)
	{
		// Only the first Graphics passed in is kept.
		if(graphics == null)
			graphics = g;
		try
		{
			// The paused state returns before updateTimers, so neither the clock nor the board
			// advances while paused.
			if(state == 3)
			{
				redrawing = true;
				board.draw(g, width, height);
				drawPauseScreen(g);
				return;
			}
			if(state == 0)
			{
				board.draw(g, width, height);
				GameCanvas.drawCorners(g, 5, 1);
			}
			if(state == 1)
			{
				redrawing = true;
				drawEndMessage(g, width, height);
			}
			if(state == 2)
			{
				redrawing = true;
				drawGameOver(g, width, height);
			}
			// Timers run after drawing, so a state change made here shows on the next frame.
			updateTimers();
		}
		catch(Exception ex)
		{
			GameCanvas.logError("Game.draw", ex);
		}
	}

	/**
	 * Draws the pause title and pause text only once the menu title animation reports ready; until
	 * then the frame shows just the board.
	 */
	private static void drawPauseScreen(Graphics g)
	{
		if(!MenuScreen.animateTitle(g))
			return;

		g.setColor(0xb0e0e6);
		TextRenderer.drawTextCentered(Localization.toUpperCase(Localization.localizedStrings[Localization.pauseIndex][0]), g, 24, 0);
		
		int availableHeight = GameCanvas.screenHeight / 2 + MenuScreen.menuImage.getHeight() / 2 - 24;
		// Simplifies to 24 + availableHeight / 2. For a 208-pixel screen and a 160-pixel menu
		// image, availableHeight is 160 and the centre is 104, so three 10-pixel lines start at
		// 89.
		int summaryHeight = GameCanvas.screenHeight / 2 + (24 + (availableHeight / 2) - GameCanvas.screenHeight / 2);
		int lineHeight = TextRenderer.getLineHeight(1);
		int startPos = summaryHeight - Localization.localizedStrings[Localization.pauseTextIndex].length * lineHeight / 2;

		for(int i = 0; i < Localization.localizedStrings[Localization.pauseTextIndex].length; i++)
		{
			TextRenderer.drawText(Localization.toUpperCase(Localization.localizedStrings[Localization.pauseTextIndex][i]), g, GameCanvas.screenWidth / 2 - TextRenderer.getTextWidth(Localization.toUpperCase(Localization.localizedStrings[Localization.pauseTextIndex][i]), 1) / 2 - 2, startPos + lineHeight * i, 1);
		}
		GameCanvas.drawCorners(g, 0, 1);
		redrawing = false;
	}

	/**
	 * Uses the no-more-moves text for outcome 0 or the time-is-up text for outcome 1, wrapped to
	 * the menu image width minus 6 and centred vertically; any other outcome leaves the message
	 * empty.
	 */
	private void drawEndMessage(Graphics g, int width, int height)
	{
		String stringMessage = "";
		if(MenuScreen.backgroundImage != null)
			g.drawImage(MenuScreen.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		else
			if(board != null)
				board.draw(g, width, height);
		if(board.outcome == 0)
			stringMessage = Localization.toUpperCase(Localization.localizedStrings[Localization.noMoreMovesIndex][0]);
		else
			if(board.outcome == 1)
				stringMessage = Localization.toUpperCase(Localization.localizedStrings[Localization.timeIsUpIndex][0]);
		String stringBuff[] = TextRenderer.wrapText(stringMessage, 0, MenuScreen.menuImage.getWidth() - 6);
		MenuScreen.firstFrame = false;

		MenuScreen.animateTitle(g);
		g.setColor(0xb0e0e6);
		int topPos = GameCanvas.screenHeight / 2 - stringBuff.length * TextRenderer.getLineHeight(0) / 2;
		int lineHeight = TextRenderer.getLineHeight(0);
		for(int i = 0; i < stringBuff.length; i++)
		{
			TextRenderer.drawTextCentered(stringBuff[i], g, topPos + i * lineHeight, 0);
		}
		redrawing = false;
	}

	private void drawGameOver(Graphics g, int width, int height)
	{
		if(MenuScreen.backgroundImage != null)
			g.drawImage(MenuScreen.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		else
			if(board != null)
				board.draw(g, width, height);
		if(!MenuScreen.animateTitle(g))
			return;
		String congrats = Localization.toUpperCase(Localization.localizedStrings[Localization.congratulationsIndex][0]);
		String score = Localization.toUpperCase(Localization.localizedStrings[Localization.yourScoreIsIndex][0]);
		String totalScore = Integer.toString(board.score);
		g.setColor(0xb0e0e6);
		TextRenderer.drawTextCentered(congrats, g, 29, 1);
		TextRenderer.drawTextCentered(score, g, 41, 1);
		TextRenderer.drawTextCentered(totalScore, g, 53, 1);
		// Name entry switches to a different corner set.
		int softKeys = 5;
		if(nameEntryEnabled)
		{
			g.setColor(0xb0e0e6);
			int textLength = TextRenderer.getTextWidth(Localization.toUpperCase(Localization.localizedStrings[Localization.playerNameIndex][0]), 0);
			// A label wider than the screen minus 28 pixels scrolls as a marquee instead of being
			// centred.
			if(textLength > GameCanvas.screenWidth - 24 - 6 + 2)
			{
				MenuScreen.drawMarqueeText(g, Localization.toUpperCase(Localization.localizedStrings[Localization.playerNameIndex][0]), 15, 77, GameCanvas.screenWidth - 24 - 6, 0, true);
			}
			else
			{
				TextRenderer.drawTextCentered(Localization.toUpperCase(Localization.localizedStrings[Localization.playerNameIndex][0]), g, 77, 0);
			}
			int nameLen = 7;
			// Name slots are spaced by the width of "W", so every letter fits its cell.
			int charWidth = TextRenderer.getTextWidth("W", 0);
			int left = width / 2 - nameLen * charWidth / 2 + 4;
			for(int i = 0; i < nameLen; i++)
				TextRenderer.drawText("" + playerName[i], g, left + i * charWidth, 92, 0);

			// The cursor is drawn while the counter is 1 to 7 and hidden for 8 to 11, after which
			// the counter resets to 0.
			blinkCounter++;
			if(blinkCounter < 8)
				TextRenderer.drawText("_", g, left + cursorPos * charWidth, 95, 0);
			else
				if(blinkCounter > 10)
					blinkCounter = 0;
			softKeys = 1;
		}
		GameCanvas.drawCorners(g, 0, softKeys);
		redrawing = false;
	}

	public final boolean isFinished()
	{
		if(board == null)
			return true;
		else
			return board.isFinished();
	}

	/**
	 * Per-frame logic: auto-repeat for a held letter key, the countdown and board step while
	 * playing, and the fixed delay before leaving the end message.
	 */
	private void updateTimers()
	{
		if(pendingDelta != 0)
		{
			// Repeat starts once the counter reaches 10. changeLetter then sets it to 5 and the
			// increment below makes it 6, so further steps follow every five frames.
			if(frameCounter == 10)
				changeLetter(pendingDelta);
			frameCounter++;
		}
		if(state == 0)
		{
			if (earnedTime != 0L)
			{
				// Time earned by clearing ornaments is scaled down by the difficulty
				bonusTime += earnedTime/(GameCanvas.difficulty + 1);
			}
			earnedTime = 0L;
			// For example, 30000 ms since stateStartTime, 10000 ms banked and 5000 ms bonus give
			// 120000 - 40000 + 5000 = 85000 ms left.
			board.timeLeft = 120000 - (int)((System.currentTimeMillis() - stateStartTime) + elapsedTime) + bonusTime;
			// Bonus can push the total past the 120000 ms cap; the clock then restarts from now
			// and the bonus is dropped, so the time left stays at the cap.
			if(board.timeLeft > 120000L)
			{
				stateStartTime = System.currentTimeMillis();
				board.timeLeft = 120000L;
				bonusTime = 0L;
			}
			board.update();
			if(board.isFinished())
			{
				state = 1;
				frameCounter = 0;
			}
		}
		if(state == 1)
		{
			frameCounter++;
			// After 83 frames in state 1, the high-score check runs and the score screen starts.
			if(frameCounter == 20 + 61 + 2)
			{
				if(GameCanvas.isNewRecord(board.score, board.gameType))
					nameEntryEnabled = true;

				MenuScreen.firstFrame = true;
				state = 2;
			}
		}
	}

	/**
	 * Returns 0 to stay in the game. Returns 1 after a score is stored, or when key -7 or -11 is
	 * pressed on the score or pause screen. Returns 2 when key -6 is pressed on the score screen
	 * without name entry. A key release only stops letter auto-repeat.
	 */
	public final int handleKey(int keyCode, int gameAction, boolean keyDown)
	{
		if(!keyDown)
		{
			pendingDelta = 0;
			return 0;
		}
		// The star key is ignored in every state.
		if(keyCode == Canvas.KEY_STAR)
			return 0;
		if(state == 2)
			//Game over, player name screen
		{
			if(nameEntryEnabled)
			{
				if(gameAction == Canvas.LEFT)
				{
					cursorPos--;
					if(cursorPos < 0)
						cursorPos = 6;
				}
				if(gameAction == Canvas.RIGHT)
				{
					cursorPos++;
					if(cursorPos > 6)
						cursorPos = 0;
				}
				if(gameAction == Canvas.UP)
				{
					pendingDelta = 1;
					frameCounter = 0;
					changeLetter(pendingDelta);
				}
				if(gameAction == Canvas.DOWN)
				{
					pendingDelta = -1;
					frameCounter = 0;
					changeLetter(pendingDelta);
				}
				// Keys -7 and -11 blank the letter under the cursor.
				if(keyCode == -7 || keyCode == -11)
					playerName[cursorPos] = ' ';
				if(keyCode == -6)
				{
					String playerNameStr = "";
					for(int i = 0; i < 7; i++)
						playerNameStr = playerNameStr + playerName[i];

					System.out.println("playerName = \"" + playerNameStr + "\"");
					// An all-blank name is replaced by the localized default name before the score
					// is stored.
					if(playerNameStr.compareTo("       ") == 0)
						playerNameStr = Localization.localizedStrings[Localization.defaultPlayerNameIndex][0];
					System.out.println("playerName = \"" + playerNameStr + "\"");
					GameCanvas.insertScore(playerNameStr, board.score, board.gameType);
					GameCanvas.saveSettings();
					MenuScreen.firstFrame = true;
					return 1;
				}
			}
			else
			{
				if(keyCode == -6)
				{
					MenuScreen.firstFrame = true;
					return 2;
				}
				if(keyCode == -7 || keyCode == -11)
				{
					GameCanvas.saveSettings();
					return 1;
				}
			}
		}
		else
			if(state == 3)
				//Paused game
			{
				if(keyCode == -7 || keyCode == -11)
					return 1;

				if(keyCode == -6)
				{
					resumeGame();
					return 0;
				}
			}
		// Not else-linked: it is reached after the state 2 and 3 branches when they return
		// nothing, but it only acts while playing.
		if(state == 0)
			//Playing the game
		{
			// Pausing does not return, so the same key is still tested against the movement checks
			// below.
			if(keyCode == -7 || keyCode == -11)
				pauseGame();
			if(keyCode == Canvas.KEY_POUND)
			{
				board.showHint();
				return 0;
			}
			if(gameAction == Canvas.FIRE || keyCode == Canvas.KEY_NUM5)
				board.select();
			if(gameAction == Canvas.LEFT || keyCode == Canvas.KEY_NUM4)
				board.moveLeft();
			if(gameAction == Canvas.RIGHT || keyCode == Canvas.KEY_NUM6)
				board.moveRight();
			if(gameAction == Canvas.UP || keyCode == Canvas.KEY_NUM2)
				board.moveUp();
			if(gameAction == Canvas.DOWN || keyCode == Canvas.KEY_NUM8)
				board.moveDown();
		}
		return 0;
	}

	/**
	 * Steps the letter under the cursor by delta through the cycle space, A..Z, wrapping both
	 * ways. Up from space skips to A, up from Z returns to space, down from space goes to Z, and
	 * down from A goes to space.
	 */
	private void changeLetter(int delta)
	{
		// A nonzero counter, meaning a repeat from updateTimers, is reset to 5 to set the repeat
		// interval; a fresh press leaves it at 0.
		if(frameCounter != 0)
			frameCounter = 5;
		playerName[cursorPos] += delta;
		if(playerName[cursorPos] == '!')
			playerName[cursorPos] = 'A';
		if(playerName[cursorPos] == '[')
			playerName[cursorPos] = ' ';
		if(playerName[cursorPos] == '\037')
			playerName[cursorPos] = 'Z';
		if(playerName[cursorPos] == '@')
			playerName[cursorPos] = ' ';
	}

	/**
	 * Finishes any move or animation first, then banks the play time since stateStartTime. The
	 * state check keeps a second pause from counting the same span twice.
	 */
	public final void pauseGame()
	{
		if (Board.moving || Board.animating) 
		{
			while (Board.moving || Board.animating) 
				board.update();
		}
		pendingDelta = 0;
		MenuScreen.firstFrame = true;
        if (state == 0) 
		{
			state = 3;
			elapsedTime += (int)(System.currentTimeMillis() - stateStartTime);
        }
        System.gc();
		// The flags are cleared after the drain, so no stale animation state carries into the
		// paused board.
		Board.moving = false;
		Board.animating = false;
	}

	/**
	 * Returns to the end message if the board has finished, otherwise to play. Restarting
	 * stateStartTime keeps time spent paused from being charged against the clock.
	 */
	public final void resumeGame()
	{
		state = isFinished() ? (byte)1 : (byte)0;
        stateStartTime = System.currentTimeMillis();
	}
}

/*
 * Runs the whole game for a small-screen device: a background thread paces frames, drains a buffer
 * of key events filled by the platform callbacks, and repaints. The first four paints show an
 * intro and do the startup loading. After that, paint draws the menu or the play scene, chosen by
 * the static state, or a loading bar while a screen switch is under way. The current screen
 * answers keys with numbered event codes, and handleKey switches screens on them, saving settings,
 * high scores and the running game in two record stores. Runtime errors collect in a text log that
 * replaces normal drawing until a key is pressed.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends Canvas implements Runnable {

    public GameMidlet midlet;
    private MenuScreen menuScreen;
    /**
     * Play scene. It is left in place when returning to the menu with an unfinished game, so event
     * 6 can resume it without reading the saved record.
     */
    private Game playScene;
    public static GameCanvas instance;
    public static long frameTime = 0; // laiks starp kadriem
    public static int screenWidth = 128, screenHeight = 128;
    /**
     * While this is true in the menu state, run does not pass queued keys to the menu, and they
     * are discarded.
     */
    public static boolean waiting = true; // gaidisana

    // loading - japagaida kamer beidzas 1 ielades etaps
    private boolean paused = true, loading = false;
    /**
     * Read by drawLoading and ranges from 0 to 100. Setting it to 100 through setProgress ends
     * loading.
     */
    private int progress = 0; // ielades procenti
    private int exitCounter = 0; // skaits cik reizes tiek izsaukts paintis pec aiziesanas no spele. 
    // pec kautka izsaukuma paintis tiek izsaukts 2 reizes
    // pirma reize lai padarisu lietas ja nepieciesams
    // otra reize pec kura atsledzas spele
    private long lastProgressTime = 0;
    // ieksejie highscore dati !!!
    public static long[][] scores = new long[2][5];
    public static String[][] names = new String[2][5];
    public static int[] counts = new int[2];
    /**
     * Last entered player name. saveSettings writes exactly its first seven chars, so it must hold
     * at least seven.
     */
    private static char[] nameChars = new char[7];
    public static int gameType = 0,
            difficulty = 0;
    public static boolean soundEnabled = true, unlocked = false, inGame = false;
    public static int counter = 0;
    public static int language = 0;
    public static int playCount = 0;
    /**
     * With keyDown and keyCount this forms a queue of at most ten events between frames; further
     * events are dropped.
     */
    private int[] keyBuffer = new int[10]; // taustinu buferis
    private boolean[] keyDown = new boolean[10]; // kuri no taustiniem bija nospiesti
    public static int keyCount = 0; // taustinu notikumu skaits buferi
    public static final int STATE_GAME = 1;
    public static final int STATE_MENU = 2;
    public static final int STATE_EXIT = 3;
    public static int state = STATE_MENU; // musu spelees stavoklis
    public static GameState musicPlayer = null;
    public static int highScore = 0;
    public static int lastGameType = 0; // pedejas speles tips
    public static int attempts = 0;
    public static int gcInterval = 90; // atkritumu savaksanas intervals kadros
    public static int frameCounter;
    public static Image logoImage = null;
    /**
     * Counts the first paints: values 0 to 3 select an intro step in paint, and 4 means startup is
     * done.
     */
    public static int introStep;

    /////////////Konstruktors\\\\\\\\\\\\\\\\\\\\\\\\\\
    public GameCanvas(GameMidlet midlet) {
        super();
        setFullScreenMode(true);
        instance = this;
        GameCanvas.waiting = true;

        this.midlet = midlet;
        frameCounter = 0;
        introStep = 0;
        // Counts this launch; loadSettings later adds the stored total to it instead of replacing
        // it.
        playCount++;

        // The frame thread starts at once, and the first paints it triggers carry out the intro
        // steps.
        new Thread(this).start();
    }

    /**
     * Synchronized on the canvas, so a paint forced from setProgress and a regular paint never run
     * at the same time.
     */
    public final synchronized void paint(Graphics g) {


        try {

            // Each of the first four paints performs one intro step. Clearing loading lets
            // keyPressed and keyReleased queue events again.
            if (introStep < 4) {
                introStep++;
                loading = false;
                switch (introStep - 1) {


                    case 0://////////////////////////////////////////////////////////////////

                        try {
                            logoImage = Image.createImage("/logo");
                        } catch (Exception e) {
                            System.out.println("ERROR!!!   /logo");
                        }

                        // The clip is set to the whole screen so the background fill covers it
                        // all.
                        g.setClip(0, 0, screenWidth, screenHeight);
                        g.setColor(0x000033);
                        g.fillRect(0, 0, screenWidth, screenHeight);

                        g.drawImage(logoImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);

                        break;

                    case 1://////////////////////////////////////////////////////////////////
                    // Steps 1 and 2 only redraw the logo, keeping it on screen for two more
                    // frames.
                    case 2:

                        g.setColor(0x000033);
                        g.fillRect(0, 0, screenWidth, screenHeight);
                        g.drawImage(logoImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);

                        break;


                    case 3://////////////////////////////////////////////////////////////////


                        try {
                            // The second image is drawn over the previous frame without clearing
                            // the background.
                            logoImage = Image.createImage("/lft");
                        } catch (Exception e) {
                            System.out.println("ERROR!!!   /lft");
                        }
                        g.drawImage(logoImage, screenWidth / 2, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);




                        // ielade tekstus un iestatijumus
                        Localization.load();
                        // Localization must be loaded before this, because resetRecords (run when
                        // no settings exist) copies default names from the localized strings. It
                        // is loaded once more afterwards.
                        loadSettings();
                        Localization.load();

                        musicPlayer = new GameState();

                        // nolasa sriftus
                        TextRenderer.loadFonts();

                        // ielade galveno menu
                        menuScreen = new MenuScreen(GameCanvas.inGame, midlet);
                        // ielade galvenas poga 
                        menuScreen.loadImages();


                        // introStep is now 4, so every later paint takes the else branch below.
                        state = STATE_MENU;




                        break;
                }

            } else {


                if (state == GameCanvas.STATE_EXIT) {
                    exitCounter++;
                    if (exitCounter == 2) {
                        // beidzam spel
                        midlet.notifyDestroyed();
                    }

                } else {


                    // A logged error takes precedence over both screens until keyPressed clears
                    // it.
                    if (hasError()) {
                        drawError(g);


                    } else {


                        if (!loading) {

                            // Key events still queued when a normal frame is drawn are discarded.
                            keyCount = 0;
                            switch (state) {

                                case STATE_GAME:
                                    playScene.draw(g, screenWidth, screenHeight);

                                    g.setColor(0xff0000);
                                    break;


                                case STATE_MENU:
                                    menuScreen.render(g);

                                    break;
                            }
                        } else {
                            // kad ielade kaut kadu spelei
                            drawLoading(g);
                        }


                    }
                }
            }

        } catch (Exception e) {
            // Any exception while drawing is logged, so the next paint shows the error screen
            // instead.
            logError("GameCanvas.paint", e);
        }
    }

    /**
     * Called by the platform; it only queues the code so the frame thread handles it in run. Keys
     * are ignored while exiting or loading, and a press first dismisses any shown error.
     */
    public final void keyPressed(int keyCode) {
        if (GameCanvas.state == GameCanvas.STATE_EXIT || loading) {
            return;
        }

        if (hasError()) {
            clearError();
        }

        if (keyCount < 10) {
            keyBuffer[keyCount] = keyCode;
            keyDown[keyCount] = true;
            keyCount++;
        }
    }

    /**
     * Releases are queued like presses, with keyDown false, but they do not clear an error.
     */
    public final void keyReleased(int keyCode) {
        if (GameCanvas.state == GameCanvas.STATE_EXIT || loading) {
            return;
        }



        if (keyCount < 10) {
            keyBuffer[keyCount] = keyCode;
            keyDown[keyCount] = false;
            keyCount++;
        }
    }

    /**
     * Runs on the frame thread for each queued event. It maps the code to a game action, lets the
     * current screen interpret it, and acts on the returned event code, where 0 means no change.
     * Codes 1, 2, 5 and 6 end with setProgress(100), which clears loading again.
     */
    private void handleKey(int keyCode, boolean pressed) {
        if (GameCanvas.state == GameCanvas.STATE_EXIT) {
            return;
        }


        int action = 0;
        try {
            // getGameAction may throw for a code the device does not map; the action then stays 0.
            action = this.getGameAction(keyCode);

            // soft taustini netiek uzskatiti par FIRE
            if ((action == Canvas.FIRE) && ((keyCode == -7) || (keyCode == -6))) {
                action = 0;
            }
        } catch (Exception e) {
        }


        int event = 0;
        switch (GameCanvas.state) {
            case STATE_MENU:
                event = menuScreen.handleKey(keyCode, action, pressed);
                break;

            case STATE_GAME:
                event = playScene.handleKey(keyCode, action, pressed);
                break;
        }

        loading = event != 0; // the screen changes: the loading screen until setProgress(100)
        switch (event) {

            case 1: // atpakal uz menu no speles
                instance.setProgress(10);
                // A finished game is not saved: its type is kept in lastGameType and the settings
                // are written. An unfinished one goes to the game store.
                if (playScene.isFinished()) {
                    inGame = false;
                    lastGameType = playScene.board.gameType;
                    saveSettings();

                } else {
                    saveGame();
                }

                instance.setProgress(15);


                // Collecting garbage between dropping one screen and building the next lets old
                // memory be reclaimed first. The same order repeats in the cases below.
                System.gc();

                instance.setProgress(20);


                menuScreen = new MenuScreen(inGame, this.midlet);
                menuScreen.loadImages();
                if (playScene.isFinished()) {
                    menuScreen.showHighScores();
                }

                state = STATE_MENU;

                instance.setProgress(100);

                break;
            case 2:
                // atcejam to ka spelee kautko nesalabu
                instance.setProgress(10);

                inGame = false;

                // With the scene dropped, a later event 6 builds a new one from the game store.
                playScene = null;


                System.gc();
                instance.setProgress(20);

                menuScreen = new MenuScreen(false, this.midlet);

                menuScreen.openOptions();
                menuScreen.loadImages();
                state = STATE_MENU;

                instance.setProgress(100);
                break;
            case 5: // jauna spele

                instance.setProgress(10);

                // Both screens are dropped before the new Game is built, so only one of them is
                // held while it loads.
                menuScreen = null;

                playScene = null;


                System.gc();

                instance.setProgress(30);
                playScene = new Game(gameType, difficulty);

                inGame = true;
                state = STATE_GAME;

                playScene.resumeGame();

                instance.setProgress(100);

                break;

            case 6: // turpinat speli
                instance.setProgress(10);

                menuScreen = null;


                System.gc();

                instance.setProgress(30);

                // A scene kept from event 1 is resumed as it is. Only a missing one is rebuilt and
                // filled from the game store; if loadGame finds no store, it clears inGame and the
                // fresh game is played.
                if (playScene == null) {
                    System.out.println("game == null");
                    playScene = new Game(gameType, difficulty);
                    loadGame();
                }

                state = STATE_GAME;
                playScene.resumeGame();

                instance.setProgress(100);

                break;


            case 7: // iziet
                // State changes first so the key loop in run stops before reaching the dropped
                // screens, and the next two paints end the midlet.
                state = STATE_EXIT;
                saveOnExit();
                menuScreen = null;
                playScene = null;
                System.gc();
                break;
        }


    }

    /**
     * Draws the localized loading text centred above a bar spanning the middle half of the screen.
     * On a 128-pixel screen the bar is 64 px wide, so progress 30 fills 30 * 64 / 100 = 19 px.
     */
    private void drawLoading(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(0xb0e0e6);
        TextRenderer.drawText(Localization.localizedStrings[Localization.loadingIndex][0], g, screenWidth / 2 - TextRenderer.getTextWidth(Localization.localizedStrings[Localization.loadingIndex][0], 0) / 2, screenHeight / 2 - TextRenderer.getLineHeight(0), 0);
        g.drawRect(screenWidth / 4, screenHeight / 2 + 5, screenWidth / 2, 5);
        int loaded = progress * (screenWidth / 2) / 100;
        g.fillRect(screenWidth / 4, screenHeight / 2 + 5, loaded, 5);
        // The two corner images appear only if buttonImages has more than five entries; see
        // drawCorners.
        drawCorners(g, 5, 5);
    }

    /**
     * Replaces the game store with a single record holding the scene's own serialized state.
     * Deleting the store first means that record is the store's first, id 1, which loadGame reads;
     * a failed delete when no store exists is only printed. Any write failure is swallowed.
     */
    private void saveGame() {
        RecordStore rs = null;
        ByteArrayOutputStream output_stream = new ByteArrayOutputStream();
        DataOutputStream output_ds = new DataOutputStream(output_stream);

        try {
            RecordStore.deleteRecordStore("ChristmasMystery_G");
            System.out.println("saveGame - new RS opened.");
        } catch (Exception e) {
            System.out.println("saveGame - new RS opening aborted.");
        }

        byte[] bytes;
        try {
            System.out.println("saveGame - writting...");
            rs = RecordStore.openRecordStore("ChristmasMystery_G", true);

            playScene.save(output_ds);

            bytes = output_stream.toByteArray();
            rs.addRecord(bytes, 0, bytes.length);
            output_stream.close();
            output_ds.close();
            rs.closeRecordStore();
            System.out.println("saveGame ended.");
        } catch (Exception e) {
        }
    }

    /**
     * Reads record 1 of the game store into the existing playScene, so the caller must build a
     * scene first. With no store, inGame is cleared and the scene stays new. If reading fails, the
     * streams are closed and the scene is replaced by a fresh Game.
     */
    private void loadGame() {
        RecordStore rs = null;
        ByteArrayInputStream input_stream = null;
        DataInputStream input_ds = null;
        byte[] bytes;

        try {
            rs = RecordStore.openRecordStore("ChristmasMystery_G", false);

        } catch (Exception e) {
            System.out.println("loadGame - opening aborted.");
        }

        if (rs == null) {
            System.out.println("loadGame - rs == null.");
            inGame = false;
            return;
        }

        try {
            System.out.println("loadGame - reading...");
            bytes = rs.getRecord(1);
            input_stream = new ByteArrayInputStream(bytes);
            input_ds = new DataInputStream(input_stream);

            playScene.load(input_ds);


            rs.closeRecordStore();
            input_stream.close();
            input_ds.close();
            System.out.println("loadGame - ended.");

        } catch (Exception e) {

            try {
                rs.closeRecordStore();
            } catch (Exception ex) {
            }
            try {
                input_stream.close();
            } catch (Exception ex) {
            }
            try {
                input_ds.close();
            } catch (Exception ex) {
            }
            playScene = new Game(gameType, difficulty);

        }
    }

    /**
     * Returns the shared array itself, so callers edit the stored player name directly.
     */
    public static char[] getNameChars() {
        return nameChars;
    }

    /**
     * A score qualifies only if it is strictly greater than the fifth, lowest entry. With the
     * default type 0 table (lowest 200), a score of 200 does not.
     */
    public static boolean isNewRecord(int score, int gameType) {
        if (score > scores[gameType][4]) {
            return true;
        }
        return false;
    }

    private static void resetSettings() {
        gameType = 0;
        difficulty = 0;
        unlocked = false;
        soundEnabled = true;
        language = 0;
        inGame = false;
        resetRecords();
    }

    /**
     * Fills both tables with the localized opponent names and falling scores: type 0 gets 600,
     * 500, 400, 300, 200, and type 1, scaled by 5, gets 3000, 2500, 2000, 1500, 1000. nameChars
     * becomes the localized default name.
     */
    private static void resetRecords() {
        for (int x = 0; x < 2; x++) {
            for (int y = 0; y < 5; y++) {

                names[x][y] = Localization.localizedStrings[Localization.opponentsNamesIndex][y];
                scores[x][y] = 600 * (x * 4 + 1) - y * 100 * (x * 4 + 1);
            }
            counts[x] = 1;
        }

        nameChars = Localization.localizedStrings[Localization.defaultPlayerNameIndex][0].toCharArray();
    }

    /**
     * Inserts by carrying: at each slot a larger incoming score takes the slot, and the displaced
     * entry is carried onward, so the old fifth entry falls off. For example, 450 into 600, 500,
     * 400, 300, 200 gives 600, 500, 450, 400, 300. A score equal to the fifth passes the early
     * return but takes no slot.
     */
    public static void insertScore(String name, long score, int gameType) {
        long scoreHolder;

        if (score < scores[gameType][4]) {
            return;
        }

        nameChars = name.toCharArray();

        String nameHolder;
        for (int i = 0; i < 2; i++) {
            for (int s = 0; s < 5; s++) {
                if (score > scores[gameType][s]) {
                    scoreHolder = scores[gameType][s];
                    scores[gameType][s] = score;
                    score = scoreHolder;
                    nameHolder = names[gameType][s];
                    names[gameType][s] = name;
                    name = nameHolder;
                }
            }
        }
    }

    /**
     * Rewrites the settings store as one record: gameType, difficulty, unlocked, sound, inGame,
     * language, playCount, highScore and attempts. Then, for each game type, come five pairs of
     * score (long) and name (seven chars) followed by counts as a short, and finally the seven
     * chars of nameChars. loadSettings reads in this exact order, so both must change together.
     */
    public static void saveSettings() {
        RecordStore rs = null;
        ByteArrayOutputStream output_stream = new ByteArrayOutputStream();
        DataOutputStream output_ds = new DataOutputStream(output_stream);

        try {
            RecordStore.deleteRecordStore("ChristmasMystery_S");
            System.out.println("saveSettings - delete RS");
        } catch (Exception e) {
            System.out.println("saveSettings - delete RS aborted.");
        }

        byte[] bytes;
        try {
            System.out.println("saveSettings - writting...");
            rs = RecordStore.openRecordStore("ChristmasMystery_S", true);


            output_ds.writeInt(gameType);
            output_ds.writeInt(difficulty);
            output_ds.writeBoolean(unlocked);
            output_ds.writeBoolean(soundEnabled);
            output_ds.writeBoolean(inGame);
            output_ds.writeInt(language);
            output_ds.writeInt(playCount);
            output_ds.writeInt(highScore);
            output_ds.writeInt(attempts);

            char[] nameBuffer;
            for (int l = 0; l < 2; l++) {
                for (int s = 0; s < 5; s++) {
                    output_ds.writeLong(scores[l][s]);
                    // Exactly seven chars are written per name, so each name must be at least that
                    // long; longer names are cut. An exception here ends the save without adding a
                    // record.
                    nameBuffer = names[l][s].toCharArray();
                    for (int i = 0; i < 7; i++) {
                        output_ds.writeChar(nameBuffer[i]);
                    }
                }
                output_ds.writeShort((short) counts[l]);
            }


            for (int i = 0; i < 7; i++) {
                output_ds.writeChar(nameChars[i]);
            }


            bytes = output_stream.toByteArray();
            rs.addRecord(bytes, 0, bytes.length);
            output_stream.close();
            output_ds.close();
            rs.closeRecordStore();
            System.out.println("saveSettings ended.");
        } catch (Exception e) {
        }
    }

    /**
     * When no store exists, defaults are set and written at once. Otherwise record 1 is read field
     * by field in saveSettings order, and each name is rebuilt char by char. If reading fails
     * partway, fields already read keep their new values.
     */
    private void loadSettings() {
        RecordStore rs = null;
        ByteArrayInputStream input_stream = null;
        DataInputStream input_ds = null;
        byte[] bytes;

        try {
            rs = RecordStore.openRecordStore("ChristmasMystery_S", false);
        } catch (Exception e) {
            try {
                rs.closeRecordStore();
            } catch (Exception ex) {
            }
            rs = null;
            System.out.println("loadSettings - opening aborted.");
        }

        if (rs == null) {
            System.out.println("loadSettings - creating new RS.");
            resetSettings();
            saveSettings();
            return;
        }

        try {
            System.out.println("loadSettings - reading...");
            bytes = rs.getRecord(1);
            input_stream = new ByteArrayInputStream(bytes);
            input_ds = new DataInputStream(input_stream);

            gameType = input_ds.readInt();
            difficulty = input_ds.readInt();

            unlocked = input_ds.readBoolean();
            soundEnabled = input_ds.readBoolean();
            inGame = input_ds.readBoolean();
            language = input_ds.readInt();
            // Added rather than assigned: the constructor already counted this launch, so the
            // saved value becomes the total across launches.
            playCount += input_ds.readInt();
            highScore = input_ds.readInt();
            attempts = input_ds.readInt();

            for (int l = 0; l < 2; l++) {
                for (int s = 0; s < 5; s++) {
                    scores[l][s] = input_ds.readLong();
                    names[l][s] = "";
                    for (int i = 0; i < 7; i++) {
                        names[l][s] = names[l][s] + (char) input_ds.readChar();
                    }
                }
                counts[l] = input_ds.readShort();
            }

            for (int i = 0; i < 7; i++) {
                nameChars[i] = (char) input_ds.readChar();
            }


            rs.closeRecordStore();
            input_stream.close();
            input_ds.close();
            System.out.println("readGameStatus ended.");
        } catch (Exception e) {
            try {
                rs.closeRecordStore();
            } catch (Exception ex) {
            }
            try {
                input_stream.close();
            } catch (Exception ex) {
            }
            try {
                input_ds.close();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Draws two button images in the bottom-left and bottom-right corners. An index not below the
     * length of MenuScreen.buttonImages leaves that corner empty.
     */
    public static void drawCorners(Graphics g, int leftBtnIndex, int rightBtnIndex) {
        if (leftBtnIndex < MenuScreen.buttonImages.length) {
            g.drawImage(MenuScreen.buttonImages[leftBtnIndex], 0, screenHeight - MenuScreen.buttonImages[leftBtnIndex].getHeight(), 0);
        }
        if (rightBtnIndex < MenuScreen.buttonImages.length) {
            g.drawImage(MenuScreen.buttonImages[rightBtnIndex], screenWidth - MenuScreen.buttonImages[rightBtnIndex].getWidth(), screenHeight - MenuScreen.buttonImages[rightBtnIndex].getHeight(), 0);
        }
    }

    /**
     * Frame loop on its own thread. It measures the time since the last frame, tops short frames
     * up to 60 ms, and passes queued keys to handleKey only when the current screen is idle. It
     * then repaints and waits for the paint. Any exception, including an interrupted sleep, ends
     * the loop for good.
     */
    public final void run() {

        System.out.println("run");
        long endTime = System.currentTimeMillis();
        long startTime;
        try {

            while (true) {
                startTime = System.currentTimeMillis();
                // zinam millisekundes uz kadru
                frameTime = startTime - endTime;
                endTime = startTime;

                // kadrs ilgst vismaz 60 ms
                if ((frameTime < 60)) {
                    // Moving endTime past the sleep keeps the sleep out of the next measurement.
                    // For example, a 52 ms frame sleeps 8 ms and counts as 60.
                    endTime += (60 - frameTime);
                    Thread.sleep(60 - frameTime);
                    frameTime = 60;
                }


                // Since && binds tighter than ||, keys are handled either in the game while the
                // board is neither moving nor animating and the scene is not redrawing, or in the
                // menu while waiting is false. Otherwise the reset below discards them.
                if ((state == STATE_GAME) && !Board.moving && !Board.animating && !Game.redrawing || (state == STATE_MENU) && !waiting) {
                    for (int k = 0; k < keyCount; k++) {
                        handleKey(keyBuffer[k], keyDown[k]);
                        // Stops so no further events reach the screens that event 7 has just
                        // dropped.
                        if (state == STATE_EXIT) {
                            break;
                        }
                    }


                }
                keyCount = 0;

                this.repaint();
                // serviceRepaints blocks until paint has run, so this frame is drawn before the
                // next one is timed.
                this.serviceRepaints();

                frameCounter++;
                if (frameCounter == gcInterval) {
                    frameCounter = 0;
                    System.gc();
                }
                Thread.sleep(50);
            }
        } catch (Exception e) {
        }
    }

    /**
     * An unfinished scene is waited on and paused before it is saved. Settings are written in
     * every case.
     */
    private void saveOnExit() {
        // saglabaajam spel 
        if (playScene != null && (!playScene.isFinished())) {
            playScene.waitUntilIdle();
            playScene.pauseGame();
            saveGame();

        }
        saveSettings();
    }

    /**
     * Called when the canvas leaves the screen. It pauses unless exiting, where saveOnExit has
     * already saved.
     */
    public final void hideNotify() {
        System.out.println("_________________hideNotify");
        System.out.println("state = " + state);
        if (state != STATE_EXIT) {
            pauseGame();
        }
    }

    /**
     * resumeGame resumes only the menu, so a play scene stays paused here.
     */
    public final void showNotify() {
        resumeGame();
    }

    /**
     * paused starts true, so a pause before the first showNotify does nothing. After that, each
     * pause with a play scene saves it.
     */
    public final void pauseGame() {
        System.out.println("devicePause");
        if (paused) {
            return;
        }
        paused = true;
        if (menuScreen != null) {
            menuScreen.pause();
        }
        if (playScene != null) {
            playScene.pauseGame();
            saveGame();
        }
        this.repaint();



    }

    private void resumeGame() {

        System.out.println("deviceStart");

        if (!paused) {
            return;
        }
        paused = false;
        if (menuScreen != null) {
            menuScreen.resume();
        }
        this.repaint();
    }

    /**
     * Acts only while loading; a value of 100 or more ends loading so paint returns to the screen.
     * Otherwise it forces a paint from the calling thread when the time check passes, because
     * handleKey runs on the frame thread, which would not repaint until the whole switch finishes.
     */
    public final void setProgress(int progressValue) {
        if (loading) {
            progress = progressValue;
            if (progress >= 100) {
                loading = false;
                return;
            }
            if (!loading) {
                return;
            }
            lastProgressTime = System.currentTimeMillis() - lastProgressTime;
            if (lastProgressTime > 60) {
                this.repaint();
                this.serviceRepaints();
            }

            lastProgressTime = System.currentTimeMillis();
        }
    }
    //////////// to process errors on runtime ///////////////////

    private static boolean hasError() {
        // Any text in the log counts as an error, so one logged message keeps the error screen up
        // until clearError runs.
        if (errorLog.equals("")) {
            return false;
        } else {
            return true;
        }
    }
    /**
     * Collects messages from logError, one per line, and is cleared only by a key press.
     */
    private static String errorLog = "";

    public static void logError(String message, Exception error) {
        // Only the message is kept for display; the exception text goes to the console.
        errorLog += message + "\n";
        System.out.println("Error added : " + message + " " + error.toString());

    }

    private static void drawError(Graphics g) {

        g.setColor(0x000000);
        g.fillRect(0, 0, 400, 400);
        g.setColor(0xffffff);

        int countTo = 0, insCount = 0, line = 0;
        TextRenderer.drawText("Error!", g, 10, 10, 0);

        try {
            // Each newline ends one message, drawn 20 px below the previous one, starting at y 30.
            while (countTo < errorLog.length()) {

                if (errorLog.charAt(countTo) == '\n') {
                    TextRenderer.drawText("Error : " + errorLog.substring(insCount, countTo), g, 5, 30 + (line++) * 20, 0);
                    insCount = countTo;
                }
                countTo++;
            }
        } catch (Exception error) {
            System.out.println("showError - Error !!! " + error.toString());
        }


    }

    private static void clearError() {
        errorLog = "";
    }
}

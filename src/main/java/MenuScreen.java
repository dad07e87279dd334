/*
 * Draws and drives the game's front-end menu: a wipe-in intro with a dropping title, then a
 * main-menu carousel, options, a high-score table, scrolling help and about pages, and
 * confirmation pages, all over a falling-snow particle layer. loadImages must run before render,
 * because every screen draws the static images it loads. Each frame render dispatches on state,
 * while handleKey changes state and returns a nonzero code only when the menu is being left, after
 * releaseImages has dropped the images. Most animation counters are static, so the intro, the
 * menu-frame animation and the marquee position are shared by all instances.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final public class MenuScreen
{
    /**
     * Screen code that render and handleKey switch on: 12 options, 13 high scores, 14 help, 15
     * about, 17 and 19 confirmation pages, 18 main-menu carousel.
     */
    private byte state;
    /**
     * Set by showHighScores; picks the selection restored when leaving the high-score or options
     * screen, and with firstFrame makes drawHighScores reload the score table type.
     */
    private boolean fromGame;
    /**
     * When false the main menu has no continue entry, so selection + 1 gives the logical entry
     * number used by getMenuText and handleKey.
     */
    private boolean canContinue;
    private boolean paused = false;
    /**
     * Pixel spacing between wrapped lines; it must be set before wrapText runs, because wrapText
     * divides the area height by it.
     */
    private int lineHeight;
    /**
     * Text shown on the help, about or confirmation pages; wrapText replaces it with a copy whose
     * pilcrow break marks are turned into spaces.
     */
    private String text;
    /**
     * Whole lines that fit in the text area, computed by wrapText as area height / lineHeight.
     */
    private int linesPerPage;
    private int lineCount;
    /**
     * +1 or -1 while a scroll key is held, 0 once any key is released; drawTextPage keeps
     * scrolling while it is nonzero.
     */
    private int scrollDirection = 0;
    /**
     * Frame counter for held-key scrolling: a key press sets it to 0, drawTextPage raises it to 1
     * and then 2, scrolls at 2 and drops it back to 1, so after the first step the page moves one
     * step per frame.
     */
    private int scrollTicks = 0;
    /**
     * Character offset where each wrapped line starts; the entry at lineCount holds the text
     * length, so line i is text.substring(lineStarts[i], lineStarts[i + 1]); 100 slots allow at
     * most 99 lines.
     */
    private int[] lineStarts;
    /**
     * Pixels moved per scroll step; scrollOffset and maxScroll count in these steps.
     */
    private int scrollStep = 3;
    private int maxScroll = 0;
    private int scrollOffset = 0;
    public static GameMidlet midlet;
    /**
     * Highlighted row or entry; on the main menu it is shifted by one when there is no continue
     * entry, on options it is a row 0 to 3.
     */
    private int selection;
    /**
     * Game type whose scores are shown; left and right wrap it between 0 and 1.
     */
    private int scoreType;
    /**
     * Incremented on every render call and only read by drawIntro to time the wipe and the title
     * drop.
     */
    private static int frameCount = 0;
    private static boolean introDone = false;
    /**
     * Set while left or right is held so the pressed arrow images are drawn over the normal ones;
     * any key release clears both.
     */
    private boolean leftPressed = false;
    private boolean rightPressed = false;
    /**
     * Forces drawTextPage or drawCredits to wrap text again on their next frame; set whenever a
     * new text page is opened.
     */
    private boolean needsLayout = true;
    /**
     * Becomes true four frames after borderFrame reaches 4; animateTitle resets it to false
     * whenever firstFrame restarts the animation.
     */
    private static boolean borderSettled = true;
    /**
     * Intro wipe length: one frame per 15-pixel band of screen height plus 15 frames for the last
     * band to grow to full height.
     */
    private int introFrames;
    /**
     * Pixels the title moves down per intro frame; a tenth of the screen height so the drop takes
     * about ten frames.
     */
    private static int titleStep = 0;
    private static int titleY = 0;
    /**
     * Y where the title came to rest in the intro; the main-menu carousel draws the title and
     * arrows relative to it.
     */
    private static int titleRestY = 0;
    /**
     * Settings captured by openOptions so cancelling the options screen can put them back.
     */
    private int savedGameType = 0;
    private int savedDifficulty = 0;
    private int savedLanguage = 0;
    /**
     * When true the next animateTitle call restarts the menu-frame animation; set on every
     * main-menu selection and by the exit key.
     */
    public static boolean firstFrame = true;
    /**
     * Step of the menu-frame animation; screens draw their content only once animateTitle has
     * brought it to 4.
     */
    private static int borderFrame = 1;
    private static int borderTicks = 0;
    public static Image backgroundImage;
    private static Image titleImage;
    private static Image arrowLeftPress;
    private static Image arrowRightPress;
    private static Image arrowLeft;
    private static Image arrowRight;
    private static Image cachedMenuImage;
    public static Image menuImage;
    public static Image[] buttonImages;
    public static Image snowflakeImage;
    private static int menuImageHeight;
    /**
     * Seeded from the clock so the snow pattern differs between runs.
     */
    public Random rand = new Random(System.currentTimeMillis());
    /**
     * One particle slot per two pixels of screen width; a particleY of -5 marks a slot that is
     * idle and not drawn.
     */
    private byte[] particleTypes = new byte[(GameCanvas.screenWidth / 2)];
    private int[] particleX = new int[(GameCanvas.screenWidth / 2)];
    /**
     * Horizontal centre that the particle swings around, swingning up to particleSwing pixels
     * either way.
     */
    private int[] particleBaseX = new int[(GameCanvas.screenWidth / 2)];
    private int[] particleY = new int[(GameCanvas.screenWidth / 2)];
    private int[] particleDx = new int[(GameCanvas.screenWidth / 2)];
    private int[] particleDy = new int[(GameCanvas.screenWidth / 2)];
    private int[] particleSwing = new int[(GameCanvas.screenWidth / 2)];
    /**
     * Turned on the first time the help or about page has more than one scroll position and left
     * on until the next page is opened.
     */
    private boolean scrollBarShown = false;
    /**
     * Height of the help or about text area, computed once per layout and used as both wrap height
     * and clip height.
     */
    private static int textAreaHeight = 0;
    /**
     * Marquee state is static and shared: only one text scrolls at a time, and switching to a
     * different text restarts it at offset 0 moving right.
     */
    private static int marqueeOffset = 0;
    private static int marqueeDir = 1;
    private static String marqueeText = "";
    
    /**
     * Opens on the main-menu carousel (state 18). With a screen height of 320, introFrames is 320
     * / 15 + 15 = 36 frames and titleStep is (320 - 5) / 10 = 31 pixels per frame. Reports 40
     * percent load progress.
     */
    public MenuScreen(final boolean canContinue, final GameMidlet midlet) {
        this.canContinue = canContinue;
        this.state = 18;
        this.selection = 0;
        this.scoreType = 0;
        this.fromGame = false;
        MenuScreen.midlet = midlet;
        MenuScreen.buttonImages = new Image[3];
        this.lineStarts = new int[100];
        MenuScreen.titleY = 0;
        this.introFrames = GameCanvas.screenHeight / 15 + 15;
        MenuScreen.titleStep = (GameCanvas.screenHeight - 5) / 10;
        GameCanvas.instance.setProgress(40);
    }
    
    /**
     * Loads the menu images and reports progress at 60 and 80 percent, then seeds every particle
     * slot as idle. A missing snowflake falls back to a 1x1 image, and a button image failure is
     * only logged; any other failure is swallowed by the outer catch, leaving the images not yet
     * loaded null.
     */
    public final void loadImages() {
        try {
            MenuScreen.backgroundImage = GameCanvas.logoImage;
            MenuScreen.titleImage = Image.createImage("/mi");
            MenuScreen.arrowLeftPress = Image.createImage("/arpl");
            MenuScreen.arrowRightPress = Image.createImage("/arpr");
            GameCanvas.instance.setProgress(60);
            MenuScreen.arrowLeft = Image.createImage("/arl");
            MenuScreen.arrowRight = Image.createImage("/arr");
            try {
                MenuScreen.snowflakeImage = Image.createImage("/sf1");
            }
            catch (Exception ex) {
                MenuScreen.snowflakeImage = Image.createImage(1, 1);
            }
            try {
                for (int i = 0; i < 3; ++i) {
                    MenuScreen.buttonImages[i] = Image.createImage("/bt" + i);
                }
            }
            catch (IOException ex2) {
                System.err.println("btN.png not loaded");
            }
            GameCanvas.instance.setProgress(80);
            // menuImage and its height are loaded only while cachedMenuImage is null.
            if (MenuScreen.cachedMenuImage == null) {
                MenuScreen.menuImage = Image.createImage("/menu");
                MenuScreen.menuImageHeight = MenuScreen.menuImage.getHeight();
            }
        }
        catch (Exception ex3) {
        }
        for (int j = 0; j < GameCanvas.screenWidth / 2; ++j) {
            // A nonnegative remainder 0 to 2; type 0 draws the snowflake image and the other two a
            // 2x2 white square, so about a third of the flakes use the image.
            this.particleTypes[j] = (byte)Math.abs(this.rand.nextInt() % 3);
            this.particleX[j] = Math.abs(this.rand.nextInt() % GameCanvas.screenWidth);
            this.particleBaseX[j] = this.particleX[j];
            // Idle until updateParticles picks this slot and moves it to -4.
            this.particleY[j] = -5;
            // Drift of 0 or 1 pixel per frame; with 0 the flake falls straight down.
            this.particleDx[j] = Math.abs(this.rand.nextInt() % 2);
            // Swing is a nonzero multiple of 3, so 3 to 15 pixels each side; the loop retries the
            // zero case.
            do {
                this.particleSwing[j] = Math.abs(this.rand.nextInt() % 6) * 3;
            } while (this.particleSwing[j] == 0);
            // Fall speed of 1 to 3 pixels per frame; zero would leave the flake stuck, so it is
            // retried.
            do {
                this.particleDy[j] = Math.abs(this.rand.nextInt() % 4);
            } while (this.particleDy[j] == 0);
        }
    }
    
    /**
     * Captures the current settings before the options screen can change them, starts on the first
     * row and shows the settings title.
     */
    public final void openOptions() {
        this.selection = 0;
        this.text = Localization.localizedStrings[Localization.settingsIndex][0];
        this.savedGameType = GameCanvas.gameType;
        this.savedDifficulty = GameCanvas.difficulty;
        this.savedLanguage = GameCanvas.language;
        this.state = 12;
    }
    
    /**
     * Opens the high-score table for the game type just played; fromGame makes leaving return to
     * selection 1.
     */
    public final void showHighScores() {
        this.scoreType = GameCanvas.lastGameType;
        this.fromGame = true;
        this.state = 13;
    }
    
    /**
     * Per-frame entry point. Until the intro finishes only drawIntro runs. After that it starts
     * music once when GameCanvas.waiting is set, draws the background, and either the pause
     * overlay or the snow followed by the screen for the current state, so the snow is drawn
     * before the menu content.
     */
    public final void render(final Graphics graphics) {
        ++frameCount;
        if (!MenuScreen.introDone) {
            this.drawIntro(graphics);
            return;
        }
        if (GameCanvas.soundEnabled && GameCanvas.waiting) {
            GameCanvas.musicPlayer.playMusic(0, true);
            GameCanvas.waiting = false;
        }
        // Only reached with waiting still true when sound is off, because the branch above clears
        // it; the short sleep and the frameTime reset happen in place of starting music.
        if (GameCanvas.waiting) {
            GameCanvas.waiting = false;
            try {
                Thread.sleep(100L);
            }
            catch (Exception ex) {}
            GameCanvas.frameTime = 0;
        }
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        graphics.drawImage(MenuScreen.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        // While paused, only the menu frame, the pause label and the corners are drawn; the snow
        // stops moving.
        if (this.paused) {
            animateTitle(graphics);
            graphics.setColor(0xb0e0e6);
            TextRenderer.drawTextCentered(Localization.localizedStrings[Localization.pauseIndex][0], graphics, GameCanvas.screenHeight / 2 - TextRenderer.getLineHeight(0) / 2, 0);
            GameCanvas.drawCorners(graphics, 5, 1);
            return;
        }
        this.updateParticles(graphics);
        switch (this.state) {
            case 12: {
                this.drawOptionsMenu(graphics);
                break;
            }
            case 13: {
                this.drawHighScores(graphics);
                break;
            }
            case 14:
            case 15: {
                this.drawTextPage(graphics);
                break;
            }
            case 16:
            case 18: {
                this.drawMessage(graphics);
                break;
            }
            case 17:
            case 19:
            case 20: {
                this.drawCredits(graphics);
                break;
            }
            default: {
                break;
            }
        }
    }
    
    /**
     * Starts at most one new flake per frame by picking a random slot and waking it if it is idle.
     * Each active flake is drawn where it is and then moved: x runs between baseX - swing and
     * baseX + swing by flipping dx at either bound, and y grows by dy until it passes the bottom,
     * when the slot is reseeded as idle. For example base 40, swing 6, dx 1 runs x up to 46,
     * flips, down to 34, flips again.
     */
    private void updateParticles(final Graphics graphics) {
        final int index;
        if (this.particleY[index = Math.abs(this.rand.nextInt() % (GameCanvas.screenWidth / 2))] == -5) {
            this.particleY[index] = -4;
        }
        for (int i = 0; i < GameCanvas.screenWidth / 2; ++i) {
            if (this.particleY[i] > -5) {
                if (this.particleTypes[i] == 0) {
                    graphics.drawImage(MenuScreen.snowflakeImage, this.particleX[i], this.particleY[i], 0);
                }
                else {
                    graphics.setColor(255, 255, 255);
                    graphics.fillRect(this.particleX[i], this.particleY[i], 2, 2);
                }
                // The draw happens before the move, so a reseeded flake is never drawn at its new
                // spot in the same frame.
                this.particleX[i] += this.particleDx[i];
                if (this.particleX[i] >= this.particleBaseX[i] + this.particleSwing[i] || this.particleX[i] <= this.particleBaseX[i] - this.particleSwing[i]) {
                    this.particleDx[i] = -this.particleDx[i];
                }
                this.particleY[i] += this.particleDy[i];
                if (this.particleY[i] >= GameCanvas.screenHeight) {
                    this.particleTypes[i] = (byte)Math.abs(this.rand.nextInt() % 3);
                    this.particleX[i] = Math.abs(this.rand.nextInt() % GameCanvas.screenWidth);
                    this.particleBaseX[i] = this.particleX[i];
                    this.particleY[i] = -5;
                    this.particleDx[i] = Math.abs(this.rand.nextInt() % 2);
                    do {
                        this.particleSwing[i] = Math.abs(this.rand.nextInt() % 6) * 3;
                    } while (this.particleSwing[i] == 0);
                    do {
                        this.particleDy[i] = Math.abs(this.rand.nextInt() % 4);
                    } while (this.particleDy[i] == 0);
                }
            }
        }
    }
    
    /**
     * Runs the intro in two timed phases from frameCount, then sets introDone and requests garbage
     * collection. Phase one, frames below introFrames, wipes the background in by 15-pixel bands.
     * Phase two drops the title for frames introFrames through introFrames + 10.
     */
    private void drawIntro(final Graphics graphics) {
        if (frameCount < this.introFrames + 10 + 1) {
            if (frameCount < this.introFrames) {
                // Band k is clipped to a strip of height i = frameCount - k, so it starts one
                // frame after band k - 1 and grows one pixel per frame until it is 15 pixels tall;
                // the image is drawn shifted down by 15 - i so each strip slides into place.
                for (int i = 1; i <= 15; ++i) {
                    graphics.setClip(0, (frameCount - i) * 15, GameCanvas.screenWidth, i);
                    graphics.drawImage(MenuScreen.backgroundImage, 0, 15 - i, Graphics.TOP | Graphics.LEFT);
                }
            }
            else {
                // Drop the title image down until it rests near the bottom
                if ((MenuScreen.titleY += MenuScreen.titleStep) >= GameCanvas.screenHeight - MenuScreen.titleImage.getHeight() - 5) {
                    // Clamps at 5 pixels above the bottom; the clamped value is stored as the rest
                    // position that the carousel uses afterwards.
                    MenuScreen.titleY = GameCanvas.screenHeight - MenuScreen.titleImage.getHeight() - 5;
                    MenuScreen.titleRestY = MenuScreen.titleY;
                }
                graphics.drawImage(MenuScreen.backgroundImage, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
                this.updateParticles(graphics);
                graphics.drawImage(MenuScreen.titleImage, GameCanvas.screenWidth / 2, MenuScreen.titleY, Graphics.TOP | Graphics.HCENTER);
            }
        }
        else {
            MenuScreen.introDone = true;
            System.gc();
        }
    }
    
    /**
     * Main-menu carousel for the current selection: the title image at its rest position, pressed
     * arrows over its edges while a key is held, and the entry label centred when it fits the
     * inner width, otherwise scrolled in that width. With a 140-pixel title the inner width is 140
     * - 2 * 20 + 4 = 104, starting 70 - 20 + 2 pixels left of centre.
     */
    private void drawMessage(final Graphics graphics) {
        final String menuText = this.getMenuText(this.selection);
        graphics.drawImage(MenuScreen.titleImage, GameCanvas.screenWidth / 2, MenuScreen.titleRestY, Graphics.TOP | Graphics.HCENTER);
        if (this.leftPressed) {
            graphics.drawImage(MenuScreen.arrowLeftPress, (GameCanvas.screenWidth - MenuScreen.titleImage.getWidth()) / 2 + 3, MenuScreen.titleRestY + 5, Graphics.TOP | Graphics.LEFT);
        }
        if (this.rightPressed) {
            graphics.drawImage(MenuScreen.arrowRightPress, (GameCanvas.screenWidth + MenuScreen.titleImage.getWidth()) / 2 - 1, MenuScreen.titleRestY + 6, Graphics.TOP | Graphics.RIGHT);
        }
        graphics.setColor(0xb0e0e6);
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        if (TextRenderer.getTextWidth(menuText, 0) <= MenuScreen.titleImage.getWidth() - 2 * (MenuScreen.titleImage.getWidth() / 7) + 4) {
            TextRenderer.drawTextCentered(menuText, graphics, MenuScreen.titleRestY + 7, 0);
        }
        else {
            drawMarqueeText(graphics, menuText, GameCanvas.screenWidth / 2 - MenuScreen.titleImage.getWidth() / 2 + MenuScreen.titleImage.getWidth() / 7 - 2, MenuScreen.titleRestY + 7, MenuScreen.titleImage.getWidth() - 2 * (MenuScreen.titleImage.getWidth() / 7) + 4, 0, true);
        }
        GameCanvas.drawCorners(graphics, 0, 1);
    }
    
    /**
     * Options screen; nothing but the frame is drawn until animateTitle reports the animation
     * done. Builds the four setting rows (game type, difficulty, language, music), places arrows
     * on both sides of the selected row, and centres each row that fits, scrolling wider rows;
     * only the selected row's marquee moves.
     */
    private void drawOptionsMenu(final Graphics graphics) {
        if (!animateTitle(graphics)) {
            return;
        }
        final String[] lines = new String[4];
        graphics.setColor(0xb0e0e6);
        TextRenderer.drawTextCentered(Localization.localizedStrings[Localization.settingsIndex][0], graphics, 24, 0);
        lines[0] = Localization.toUpperCase(Localization.localizedStrings[Localization.typeIndex][0] + Localization.localizedStrings[Localization.gameTypesIndex][GameCanvas.gameType]);
        lines[1] = Localization.toUpperCase(Localization.localizedStrings[Localization.difficultyIndex][0] + Localization.localizedStrings[Localization.difficultyTypeIndex][GameCanvas.difficulty]);
        lines[2] = Localization.toUpperCase(Localization.localizedStrings[Localization.languageIndex][0] + Localization.localizedStrings[Localization.langIndex][GameCanvas.language]);
        lines[3] = Localization.toUpperCase(Localization.localizedStrings[Localization.musicIndex][0] + ": " + Localization.localizedStrings[Localization.soundTypesIndex][GameCanvas.soundEnabled ? 0 : 1]);
        final int lineStep = TextRenderer.getLineHeight(1) + 3;
        // Places the first row so a block of six row steps is centred on y = 24 + lh0 / 2 + 57;
        // with lineStep 12 and lh0 10 the rows start at 24 + 5 + 57 - 36 = 50.
        final int top = 24 + TextRenderer.getLineHeight(0) / 2 + 57 - 6 * lineStep / 2;
        // Half the selected row's width, capped at the space left between the arrows, plus 4
        // pixels gap; both arrows sit that far from the centre.
        final int arrowOffset = 4 + ((TextRenderer.getTextWidth(lines[this.selection], 1) > GameCanvas.screenWidth - 24 - 6 - MenuScreen.arrowLeft.getWidth() - MenuScreen.arrowRight.getWidth()) ? (GameCanvas.screenWidth - 24 - 6 - MenuScreen.arrowLeft.getWidth() - MenuScreen.arrowRight.getWidth()) : TextRenderer.getTextWidth(lines[this.selection], 1)) / 2;
        graphics.drawImage(MenuScreen.arrowLeft, GameCanvas.screenWidth / 2 - arrowOffset, top + this.selection * lineStep - 1, Graphics.TOP | Graphics.RIGHT);
        graphics.drawImage(MenuScreen.arrowRight, GameCanvas.screenWidth / 2 + arrowOffset, top + this.selection * lineStep - 1, Graphics.TOP | Graphics.LEFT);
        if (this.leftPressed) {
            graphics.drawImage(MenuScreen.arrowLeftPress, GameCanvas.screenWidth / 2 - arrowOffset, top + this.selection * lineStep - 1, Graphics.TOP | Graphics.RIGHT);
        }
        if (this.rightPressed) {
            graphics.drawImage(MenuScreen.arrowRightPress, GameCanvas.screenWidth / 2 + arrowOffset, top + this.selection * lineStep - 1, Graphics.TOP | Graphics.LEFT);
        }
        for (int i = 0; i < lines.length; ++i) {
            if (TextRenderer.getTextWidth(lines[i], 1) <= GameCanvas.screenWidth - 24 - 6 - MenuScreen.arrowLeft.getWidth() - MenuScreen.arrowRight.getWidth()) {
                TextRenderer.drawText(lines[i], graphics, GameCanvas.screenWidth / 2 - TextRenderer.getTextWidth(lines[i], 1) / 2, top + i * lineStep, 1);
            }
            else {
                drawMarquee(graphics, lines[i], 15 + MenuScreen.arrowLeft.getWidth(), top + i * lineStep, GameCanvas.screenWidth - 24 - 6 - MenuScreen.arrowLeft.getWidth() - MenuScreen.arrowRight.getWidth(), Graphics.TOP | Graphics.LEFT, i == this.selection);
            }
        }
        // Undoes the narrowed clip drawMarquee may leave behind when a row is shown without
        // scrolling.
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        GameCanvas.drawCorners(graphics, 0, 1);
    }
    
    /**
     * High-score table; the type refresh runs before animateTitle, whose first call clears
     * firstFrame. Shows the game type between arrows two line heights below the title, then five
     * rows with rank and name from x 15 and the score right-aligned to end 15 pixels from the
     * right edge.
     */
    private void drawHighScores(final Graphics graphics) {
        if (this.fromGame && MenuScreen.firstFrame) {
            this.scoreType = GameCanvas.lastGameType;
        }
        if (!animateTitle(graphics)) {
            return;
        }
        final int centerX = GameCanvas.screenWidth / 2;
        final String title = Localization.toUpperCase(Localization.localizedStrings[Localization.highScoresIndex][0]);
        graphics.setColor(0xb0e0e6);
        TextRenderer.drawTextCentered(title, graphics, 24, 0);
        final String typeName = Localization.toUpperCase(Localization.localizedStrings[Localization.gameTypesIndex][this.scoreType]);
        final int typeY = 24 + (TextRenderer.getLineHeight(1) * 3 - TextRenderer.getLineHeight(1));
        final int arrowOffset = 4 + ((TextRenderer.getTextWidth(typeName, 1) > GameCanvas.screenWidth - 24 - 6 - MenuScreen.arrowLeft.getWidth() - MenuScreen.arrowRight.getWidth()) ? (GameCanvas.screenWidth - 24 - 6 - MenuScreen.arrowLeft.getWidth() - MenuScreen.arrowRight.getWidth()) : TextRenderer.getTextWidth(typeName, 1)) / 2;
        graphics.drawImage(MenuScreen.arrowLeft, GameCanvas.screenWidth / 2 - arrowOffset, typeY - 1, Graphics.TOP | Graphics.RIGHT);
        graphics.drawImage(MenuScreen.arrowRight, GameCanvas.screenWidth / 2 + arrowOffset, typeY - 1, Graphics.TOP | Graphics.LEFT);
        if (this.leftPressed) {
            graphics.drawImage(MenuScreen.arrowLeftPress, GameCanvas.screenWidth / 2 - arrowOffset, typeY - 1, Graphics.TOP | Graphics.RIGHT);
        }
        if (this.rightPressed) {
            graphics.drawImage(MenuScreen.arrowRightPress, GameCanvas.screenWidth / 2 + arrowOffset, typeY - 1, Graphics.TOP | Graphics.LEFT);
        }
        if (TextRenderer.getTextWidth(typeName, 1) <= GameCanvas.screenWidth - 24 - 6 - MenuScreen.arrowLeft.getWidth() - MenuScreen.arrowRight.getWidth()) {
            TextRenderer.drawText(typeName, graphics, centerX - TextRenderer.getTextWidth(typeName, 1) / 2, typeY, 1);
        }
        else {
            drawMarquee(graphics, typeName, 15 + MenuScreen.arrowLeft.getWidth(), typeY, GameCanvas.screenWidth - 24 - 6 - MenuScreen.arrowLeft.getWidth() - MenuScreen.arrowRight.getWidth(), Graphics.TOP | Graphics.LEFT, true);
        }
        int lineY = typeY + (TextRenderer.getLineHeight(1) + 1);
        final int lineStep = TextRenderer.getLineHeight(1);
        for (int i = 0; i < 5; ++i) {
            TextRenderer.drawText(Integer.toString(i + 1) + ". " + GameCanvas.names[this.scoreType][i], graphics, 15, lineY, 1);
            TextRenderer.drawText("" + GameCanvas.scores[this.scoreType][i], graphics, GameCanvas.screenWidth - 12 - 3 - TextRenderer.getTextWidth("" + GameCanvas.scores[this.scoreType][i], 1), lineY, 1);
            lineY += lineStep;
        }
        GameCanvas.drawCorners(graphics, 5, 1);
    }
    
    /**
     * Help or about page. On the first frame after a page opens it wraps the text into the area
     * between the title and the middle of the menu image and computes maxScroll; with 30 lines, 8
     * per page, lineHeight 12 and scrollStep 3 that is (30 - 8 - 1) * 12 / 3 = 84 steps. It then
     * applies held-key scrolling, draws the visible lines and a scroll bar.
     */
    private void drawTextPage(final Graphics graphics) {
        if (this.needsLayout) {
            final int top = 27 + TextRenderer.getLineHeight(0) + 3;
            final int bottom = GameCanvas.screenHeight / 2 + MenuScreen.menuImage.getHeight() / 2 - TextRenderer.getLineHeight(1);
            MenuScreen.textAreaHeight = bottom - top;
            this.lineHeight = TextRenderer.getLineHeight(1) + 2;
            this.wrapText(Localization.toUpperCase(this.text), GameCanvas.screenWidth - 6 - 24 - 12, MenuScreen.textAreaHeight);
            this.maxScroll = (this.lineCount - this.linesPerPage - 1) * this.lineHeight / this.scrollStep;
            this.needsLayout = false;
        }
        if (!animateTitle(graphics)) {
            return;
        }
        this.scrollTicks++;
        if (this.scrollDirection != 0 && this.scrollTicks == 2) {
            this.scrollTicks = 1;
            this.scroll(this.scrollDirection);
        }
        graphics.setColor(0xb0e0e6);
        TextRenderer.drawTextCentered(this.state == 14 ? Localization.localizedStrings[Localization.helpIndex][0] : Localization.localizedStrings[Localization.aboutIndex][0], graphics, 24, 0);
        final int textTop = 27 + TextRenderer.getLineHeight(0);
        graphics.setClip(12, textTop, GameCanvas.screenWidth - 12 - 4, MenuScreen.textAreaHeight);
        for (int i = 0; i < this.linesPerPage + 2; ++i) {
            try {
                TextRenderer.drawText(this.text.substring(this.lineStarts[this.scrollOffset * this.scrollStep / this.lineHeight + i], this.lineStarts[this.scrollOffset * this.scrollStep / this.lineHeight + i + 1]), graphics, 15, textTop + i * this.lineHeight - this.scrollOffset * this.scrollStep % this.lineHeight, 1);
            }
            catch (Exception ex) {}
        }
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // Both values count from 1 for drawFrame; the bar appears once the current position is
        // below the last one.
        final int total = this.maxScroll + 1;
        final int current = this.scrollOffset + 1;
        if (!this.scrollBarShown && current < total) {
            this.scrollBarShown = true;
        }
        if (this.scrollBarShown) {
            drawFrame(graphics, GameCanvas.screenWidth - 12 - 6 - 2, textTop, 6, 60, total, current);
        }
        GameCanvas.drawCorners(graphics, 5, 1);
    }
    
    /**
     * Confirmation pages: wraps the text to the screen width less 30 with a nominal 66-pixel
     * height, centres the whole block vertically, and drops one trailing space per line so the
     * wrapped lines centre evenly.
     */
    private void drawCredits(final Graphics graphics) {
        if (this.needsLayout) {
            this.lineHeight = TextRenderer.getLineHeight(1);
            this.wrapText(Localization.toUpperCase(this.text), GameCanvas.screenWidth - 24 - 6, 66);
            this.needsLayout = false;
        }
        if (!animateTitle(graphics)) {
            return;
        }
        graphics.setColor(0xb0e0e6);
        final int top = GameCanvas.screenHeight / 2 - this.lineCount * this.lineHeight / 2;
        for (int i = 0; i < this.lineCount; ++i) {
            String substring = this.text.substring(this.lineStarts[i], this.lineStarts[i + 1]);
            if (substring.endsWith(" ")) {
                substring = substring.substring(0, substring.length() - 1);
            }
            TextRenderer.drawTextCentered(substring, graphics, top + i * this.lineHeight + 2, 1);
        }
        GameCanvas.drawCorners(graphics, 0, 2);
    }
    
    /**
     * Shared menu-frame animation used by the content screens; returns whether content may be
     * drawn this frame. After firstFrame is set, three calls draw only the frame while borderFrame
     * goes 1, 2, 3, 4, and the fourth returns true; borderSettled follows four calls later. If
     * drawing throws, the error is logged and true is returned so the screen still draws.
     */
    public static boolean animateTitle(final Graphics graphics) {
        try {
            if (MenuScreen.firstFrame) {
                MenuScreen.firstFrame = false;
                MenuScreen.borderFrame = 1;
                MenuScreen.borderSettled = false;
            }
            else if (MenuScreen.borderFrame == 1) {
                MenuScreen.borderFrame = 4;
            }
            if (MenuScreen.borderFrame == 4 && !MenuScreen.borderSettled) {
                ++MenuScreen.borderTicks;
                if (MenuScreen.borderTicks == 4) {
                    MenuScreen.borderTicks = 0;
                    MenuScreen.borderSettled = true;
                }
            }
            graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            graphics.drawImage(MenuScreen.menuImage, GameCanvas.screenWidth / 2, (GameCanvas.screenHeight - MenuScreen.menuImageHeight) / 2, Graphics.TOP | Graphics.HCENTER);
            if (MenuScreen.borderFrame >= 4) {
                return true;
            }
            ++MenuScreen.borderFrame;
            return false;
        }
        catch (Exception ex) {
            GameCanvas.logError("Menu.drawMenuBorder()", ex);
            return true;
        }
    }
    
    // Scroll bar with an arrow at each end and a thumb sized by the page count
    private static void drawFrame(final Graphics graphics, final int x, final int y, final int width, final int height, final int total, final int current) {
        graphics.setColor(0xb0e0e6);
        graphics.drawLine(x, y + width / 2, x + width, y + width / 2);
        graphics.drawLine(x, y + width / 2, x + width / 2, y);
        graphics.drawLine(x + width / 2, y, x + width, y + width / 2);
        graphics.drawLine(x, y + height + width / 2, x + width, y + height + width / 2);
        graphics.drawLine(x, y + height + width / 2, x + width / 2, y + height + width);
        graphics.drawLine(x + width / 2, y + height + width, x + width, y + height + width / 2);
        final int thumbMin = height / 3;
        graphics.drawRect(x, y + width / 2 + (height - thumbMin) * (current - 1) / total, width, height - (height - thumbMin) * (total - 1) / total);
    }
    
    /**
     * Moves the offset one step and clamps it, testing the position one step further on; with
     * maxScroll 84 moving down, 84 stays and the next step from 84 to 85 is put back to 84. The
     * zero check runs last.
     */
    private void scroll(final int direction) {
        this.scrollOffset += direction;
        if (this.scrollOffset + direction > this.maxScroll) {
            this.scrollOffset = this.maxScroll;
        }
        if (this.scrollOffset + direction < 0) {
            this.scrollOffset = 0;
        }
    }
    
    /**
     * Greedy wrap of str into lines at most width pixels wide using font 1, filling lineStarts,
     * lineCount and linesPerPage and replacing text. breakAt is kept one character before the last
     * space, pilcrow, dash, period, at sign or comma, so breakAt + 2 is the character after it.
     */
    private void wrapText(final String str, final int width, final int height) {
        this.linesPerPage = height / this.lineHeight;
        final char[] charArray = str.toCharArray();
        int breakAt = 1;
        int line = 1;
        int j = 0;
        this.lineStarts[0] = 0;
        while (j < charArray.length) {
            if (charArray[j] == ' ' || charArray[j] == '\u00b6' || charArray[j] == '-' || charArray[j] == '.' || charArray[j] == '@' || charArray[j] == ',') {
                breakAt = j - 1;
            }
            // '\u00b6' forces a line break
            if (TextRenderer.getTextWidth(str.substring(this.lineStarts[line - 1], j + 1), 1) >= width || charArray[j] == '\u00b6') {
                // Normal case: the new line starts after the last break character; for "AB CD"
                // overflowing at 'C', breakAt is 1 and the next line starts at 3. When breakAt
                // equals the line start, the line instead runs on to the next break character,
                // keeping an overlong word whole.
                if (this.lineStarts[line - 1] != breakAt) {
                    this.lineStarts[line] = breakAt + 2;
                }
                else {
                    while (j < charArray.length && charArray[j] != ' ' && charArray[j] != '-' && charArray[j] != '.' && charArray[j] != '@' && charArray[j] != ',') {
                        ++j;
                    }
                    this.lineStarts[line] = j;
                }
                ++line;
                // The pilcrow only marks a forced break, so it is stored as a space in the text
                // that is drawn.
                if (charArray[j] == '\u00b6') {
                    charArray[j] = ' ';
                }
            }
            ++j;
        }
        this.lineCount = line;
        // Sentinel end offset so the last line can be cut with lineStarts[i + 1] like every other
        // line.
        this.lineStarts[this.lineCount] = str.length();
        this.text = new String(charArray);
        GameCanvas.instance.setProgress(100);
    }
    
    /**
     * Forwards to drawMarqueeText with font 1.
     */
    private static void drawMarquee(final Graphics graphics, final String text, final int x, final int y, final int width, final int anchor, final boolean scrolling) {
        drawMarqueeText(graphics, text, x, y, width, 1, scrolling);
    }
    
    /**
     * Draws text clipped to a window x to x + width. Without scrolling it draws once from the left
     * edge and keeps the narrowed clip. With scrolling it moves the shared offset one pixel per
     * call, reversing when the text's right end is inside the window and again when the offset
     * drops below 0; a 130-pixel text in a 100-pixel window turns at offset 32 and at -1.
     */
    public static void drawMarqueeText(final Graphics graphics, final String text, final int x, final int y, final int width, final int font, final boolean scrolling) {
        final int textWidth = TextRenderer.getTextWidth(text, font);
        graphics.setClip(x, 0, width, GameCanvas.screenHeight);
        if (!scrolling) {
            TextRenderer.drawText(text, graphics, x, y, font);
            return;
        }
        // A new text restarts the marquee; the string is copied so later changes to the argument
        // cannot match by identity.
        if (!MenuScreen.marqueeText.equals(text)) {
            MenuScreen.marqueeText = new String(text);
            MenuScreen.marqueeOffset = 0;
            MenuScreen.marqueeDir = 1;
        }
        MenuScreen.marqueeOffset += MenuScreen.marqueeDir;
        if (MenuScreen.marqueeDir == 1) {
            if (textWidth - MenuScreen.marqueeOffset < width - 1) {
                MenuScreen.marqueeDir = -1;
            }
        }
        else if (MenuScreen.marqueeOffset < 0) {
            MenuScreen.marqueeDir = 1;
        }
        TextRenderer.drawText(text, graphics, x - MenuScreen.marqueeOffset, y, font);
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }
    
    /**
     * Label for a main-menu entry, taking entry + 1 as the logical entry when there is no continue
     * entry; returns null outside state 18 or for logical entries outside 0 to 9.
     */
    private String getMenuText(final int entry) {
        String menuText = null;
        if (this.state == 18) {
            switch (entry + (this.canContinue ? 0 : 1)) {
                case 0: {
                    menuText = Localization.localizedStrings[Localization.continueIndex][0];
                    break;
                }
                case 1: {
                    menuText = Localization.localizedStrings[Localization.newGameIndex][0];
                    break;
                }
                case 2: {
                    menuText = Localization.localizedStrings[Localization.settingsIndex][0];
                    break;
                }
                case 3: {
                    menuText = Localization.localizedStrings[Localization.highScoresIndex][0];
                    break;
                }
                case 4: {
                    menuText = Localization.localizedStrings[Localization.helpIndex][0];
                    break;
                }
                case 5: {
                    menuText = Localization.localizedStrings[Localization.tellAFriendIndex][0];
                    break;
                }
                case 6: {
                    menuText = Localization.localizedStrings[Localization.moreGamesIndex][0];
                    break;
                }
                case 7: {
                    menuText = Localization.localizedStrings[Localization.uploadIndex][0];
                    break;
                }
                case 8: {
                    menuText = Localization.localizedStrings[Localization.aboutIndex][0];
                    break;
                }
                case 9: {
                    menuText = Localization.localizedStrings[Localization.exitIndex][0];
                    break;
                }
            }
        }
        return menuText;
    }
    
    /**
     * Applies one key event to the current screen and returns 0 to stay in the menu, or 5, 6 or 7
     * after releasing images: 6 for continue, 5 for a new game, 7 for accepting the exit page.
     * Star presses and anything before the intro ends are ignored; releases fall through to clear
     * arrow and scroll state.
     */
    public final int handleKey(final int keyCode, final int action, final boolean pressed) {
        if (keyCode == Canvas.KEY_STAR && pressed) {
            return 0;
        }
        if (pressed && MenuScreen.introDone) {
            // While paused every key except -7 or -11 is swallowed; those resume.
            if (this.paused) {
                if (keyCode == -7 || keyCode == -11) {
                    this.resume();
                }
                return 0;
            }
            switch (this.state) {
                case 13: {
                    if (keyCode == Canvas.KEY_NUM6 || action == Canvas.RIGHT) {
                        this.rightPressed = true;
                        ++this.scoreType;
                        if (this.scoreType >= 2) {
                            this.scoreType = 0;
                        }
                    }
                    if (keyCode == Canvas.KEY_NUM4 || action == Canvas.LEFT) {
                        this.leftPressed = true;
                        --this.scoreType;
                        if (this.scoreType < 0) {
                            this.scoreType = 1;
                        }
                    }
                    if (keyCode == -7 || keyCode == -11) {
                        // From the game it returns to selection 1, otherwise to the high-score
                        // entry, logical entry 3 with either layout.
                        this.selection = (this.fromGame ? 1 : (this.canContinue ? 3 : 2));
                        this.state = 18;
                    }
                    return 0;
                }
                case 12: {
                    // Up and down wrap through the four rows; left and right change the selected
                    // row's setting, wrapping game type over 0 to 1, difficulty over 0 to 2 and
                    // language over the language-name list, and reloading the strings after a
                    // language change.
                    if (keyCode == Canvas.KEY_NUM2 || action == Canvas.UP) {
                        --this.selection;
                        if (this.selection < 0) {
                            this.selection = 3;
                        }
                    }
                    if (keyCode == Canvas.KEY_NUM8 || action == Canvas.DOWN) {
                        ++this.selection;
                        if (this.selection >= 4) {
                            this.selection = 0;
                        }
                    }
                    if (keyCode == Canvas.KEY_NUM6 || action == Canvas.RIGHT) {
                        this.rightPressed = true;
                        switch (this.selection) {
                            case 0: {
                                ++GameCanvas.gameType;
                                if (GameCanvas.gameType >= 2) {
                                    GameCanvas.gameType = 0;
                                }
                                break;
                            }
                            case 1: {
                                ++GameCanvas.difficulty;
                                if (GameCanvas.difficulty >= 3) {
                                    GameCanvas.difficulty = 0;
                                }
                                break;
                            }
                            case 2: {
                                ++GameCanvas.language;
                                if (GameCanvas.language >= Localization.localizedStrings[Localization.langIndex].length) {
                                    GameCanvas.language = 0;
                                }
                                Localization.load();
                                break;
                            }
                            case 3: {
                                // Both directions toggle music, starting or stopping playback at
                                // once.
                                GameCanvas.soundEnabled = !GameCanvas.soundEnabled;
                                if (GameCanvas.soundEnabled) {
                                    GameCanvas.musicPlayer.playMusic(0, true);
                                    break;
                                }
                                GameCanvas.musicPlayer.stopMusic();
                                break;
                            }
                        }
                    }
                    if (keyCode == Canvas.KEY_NUM4 || action == Canvas.LEFT) {
                        this.leftPressed = true;
                        switch (this.selection) {
                            case 0: {
                                --GameCanvas.gameType;
                                if (GameCanvas.gameType < 0) {
                                    GameCanvas.gameType = 1;
                                }
                                break;
                            }
                            case 1: {
                                --GameCanvas.difficulty;
                                if (GameCanvas.difficulty < 0) {
                                    GameCanvas.difficulty = 2;
                                }
                                break;
                            }
                            case 2: {
                                --GameCanvas.language;
                                if (GameCanvas.language < 0) {
                                    GameCanvas.language = Localization.localizedStrings[Localization.langIndex].length - 1;
                                }
                                Localization.load();
                                break;
                            }
                            case 3: {
                                GameCanvas.soundEnabled = !GameCanvas.soundEnabled;
                                if (GameCanvas.soundEnabled) {
                                    GameCanvas.musicPlayer.playMusic(0, true);
                                    break;
                                }
                                GameCanvas.musicPlayer.stopMusic();
                                break;
                            }
                        }
                    }
                    // Key -6 keeps the changes, saves them and returns to the settings entry (or
                    // selection 0 when opened from the game).
                    if (keyCode == -6) {
                        this.selection = (this.fromGame ? 0 : (this.canContinue ? 2 : 1));
                        GameCanvas.saveSettings();
                        this.state = 18;
                    }
                    if (keyCode == -7 || keyCode == -11) {
                        // Cancel restores the settings saved on entering this screen
                        this.selection = (this.fromGame ? 0 : (this.canContinue ? 2 : 1));
                        // Only game type, difficulty and language are restored; the music toggle
                        // stays as set.
                        GameCanvas.gameType = this.savedGameType;
                        GameCanvas.difficulty = this.savedDifficulty;
                        GameCanvas.language = this.savedLanguage;
                        Localization.load();
                        this.state = 18;
                    }
                    return 0;
                }
                case 18: {
                    if (keyCode == -6 || keyCode == Canvas.KEY_NUM5 || action == Canvas.FIRE) {
                        // Every selection resets the text page scroll and layout, restarts the
                        // frame animation and shows the table for the current game type, so the
                        // next screen starts clean.
                        this.scrollOffset = 0;
                        this.needsLayout = true;
                        MenuScreen.firstFrame = true;
                        this.scoreType = GameCanvas.gameType;
                        this.fromGame = false;
                        switch (this.selection + (this.canContinue ? 0 : 1)) {
                            case 0: {
                                this.releaseImages();
                                return 6;
                            }
                            case 1: {
                                if (!this.canContinue) {
                                    this.releaseImages();
                                    return 5;
                                }
                                // With a continue entry available, a new game needs confirmation
                                // on page 19 first.
                                this.text = Localization.localizedStrings[Localization.textConfirmStartIndex][0];
                                this.state = 19;
                                break;
                            }
                            case 2: {
                                this.openOptions();
                                break;
                            }
                            case 3: {
                                this.state = 13;
                                break;
                            }
                            case 4: {
                                this.scrollBarShown = false;
                                this.text = Localization.localizedStrings[Localization.helpTextIndex][0];
                                this.state = 14;
                                break;
                            }
                            case 8: {
                                this.scrollBarShown = false;
                                this.text = Localization.localizedStrings[Localization.aboutTextIndex][0];
                                this.state = 15;
                                break;
                            }
                            case 9: {
                                this.text = Localization.localizedStrings[Localization.exitTextIndex][0];
                                this.state = 17;
                                break;
                            }
                            // Logical entries 5 to 7 have no action.
                            default: {
                                break;
                            }
                        }
                    }
                    // Menu entries 5 to 7 are skipped
                    if (keyCode == Canvas.KEY_NUM4 || action == Canvas.LEFT) {
                        this.leftPressed = true;
                        // Stepping into logical entries 5 to 7 jumps past them: with continue,
                        // selection 4 right gives 5 and then 8, and 8 left gives 7 and then 4. The
                        // range wraps at logical entry 9 in both directions.
                        --this.selection;
                        if (this.selection + (this.canContinue ? 0 : 1) == 5 || this.selection + (this.canContinue ? 0 : 1) == 6 || this.selection + (this.canContinue ? 0 : 1) == 7) {
                            this.selection -= 3;
                        }
                        if (this.selection < 0) {
                            this.selection = 8 + (this.canContinue ? 1 : 0);
                        }
                    }
                    if (keyCode == Canvas.KEY_NUM6 || action == Canvas.RIGHT) {
                        this.rightPressed = true;
                        ++this.selection;
                        if (this.selection + (this.canContinue ? 0 : 1) == 5 || this.selection + (this.canContinue ? 0 : 1) == 6 || this.selection + (this.canContinue ? 0 : 1) == 7) {
                            this.selection += 3;
                        }
                        if (this.selection >= 9 + (this.canContinue ? 1 : 0)) {
                            this.selection = 0;
                        }
                    }
                    // The back key on the main menu opens the exit confirmation page.
                    if (keyCode == -7 || keyCode == -11) {
                        this.needsLayout = true;
                        MenuScreen.firstFrame = true;
                        this.text = Localization.localizedStrings[Localization.exitTextIndex][0];
                        this.state = 17;
                    }
                    return 0;
                }
                case 17: {
                    if (keyCode == -6) {
                        this.releaseImages();
                        return 7;
                    }
                    // Declining the exit page clears GameMidlet.exitToBrowser and returns to the
                    // carousel.
                    if (keyCode == -7 || keyCode == -11) {
                        GameMidlet.exitToBrowser = false;
                        this.state = 18;
                    }
                    return 0;
                }
                case 19: {
                    if (keyCode == -6) {
                        this.releaseImages();
                        return 5;
                    }
                    if (keyCode == -7 || keyCode == -11) {
                        this.state = 18;
                    }
                    return 0;
                }
                case 14:
                case 15: {
                    // A press scrolls one step at once and sets the direction so drawTextPage
                    // keeps scrolling while the key is held.
                    if (keyCode == Canvas.KEY_NUM8 || action == Canvas.DOWN) {
                        this.scrollDirection = 1;
                        this.scrollTicks = 0;
                        this.scroll(this.scrollDirection);
                    }
                    if (keyCode == Canvas.KEY_NUM2 || action == Canvas.UP) {
                        this.scrollDirection = -1;
                        this.scrollTicks = 0;
                        this.scroll(this.scrollDirection);
                    }
                    if (keyCode == -7 || keyCode == -11) {
                        // Returns to the help entry, logical entry 4, or for the about page to
                        // logical entry 8.
                        this.selection = (this.canContinue ? 4 : 3) + ((this.state == 15) ? 4 : 0);
                        this.state = 18;
                    }
                    return 0;
                }
                default: {
                    return 0;
                }
            }
        }
        // Reached on key release and during the intro: clears pressed-arrow images and stops
        // held-key scrolling.
        this.leftPressed = false;
        this.rightPressed = false;
        this.scrollDirection = 0;
        return 0;
    }
    
    /**
     * Stops music once and freezes the menu; repeated calls do nothing.
     */
    public final void pause() {
        if (!this.paused) {
            GameCanvas.musicPlayer.stopMusic();
            this.paused = true;
        }
    }
    
    public final void resume() {
        if (this.paused) {
            this.paused = false;
            // Music restarts here only when it is not waiting for render to start it.
            if (GameCanvas.soundEnabled && !GameCanvas.waiting) {
                GameCanvas.musicPlayer.playMusic(0, true);
            }
        }
    }
    
    /**
     * Drops the static menu images and the line table so they can be collected, and stops music;
     * done on every path that returns a nonzero code from handleKey.
     */
    private void releaseImages() {
        MenuScreen.backgroundImage = null;
        MenuScreen.titleImage = null;
        MenuScreen.arrowLeftPress = null;
        MenuScreen.arrowRightPress = null;
        MenuScreen.arrowLeft = null;
        MenuScreen.arrowRight = null;
        this.lineStarts = null;
        GameCanvas.musicPlayer.stopMusic();
        System.gc();
    }
}

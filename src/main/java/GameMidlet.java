/*
 * Starts the game on the device. The constructor builds the game canvas, whose thread starts at
 * once, and makes it the current display, which leaves startApp with nothing to do. pauseApp
 * forwards to the canvas, and destroyApp opens a localized web link when exitToBrowser is set.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class GameMidlet extends MIDlet {
    public static int currentLanguage = 0;
    public static GameMidlet instance;
    private GameCanvas canvas;
    public static boolean exitToBrowser = false;

    public GameMidlet() {
        canvas = new GameCanvas(this);
        Display.getDisplay(this).setCurrent(canvas);
        instance = this;
    }

    public final void startApp() throws MIDletStateChangeException {
    }

    public final void pauseApp() {
        canvas.pauseGame();
    }

    public final void destroyApp(boolean unconditional) {
        System.out.println(">destroyApp<");
        // The flag is reset only after the request succeeds.
        if (exitToBrowser) {
            String link = Localization.toLowerCase(Localization.localizedStrings[Localization.moreGamesUrlIndex][0]);
            try {
                System.out.println("<<<platformRequest>>>");
                this.platformRequest(link);
                exitToBrowser = false;
            } catch (ConnectionNotFoundException error) {
                error.printStackTrace();
            }
        }
    }
}

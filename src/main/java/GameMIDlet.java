import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** Starts the game: shows the level, whose loop runs while the MIDlet is active. */
public class GameMIDlet extends MIDlet {
    Stage stage;

    protected void startApp() {
        // The stage is kept across pauses, so a resume finds the level as it was.
        if (stage == null) {
            stage = new Stage();
        }
        Display.getDisplay(this).setCurrent(stage);
        stage.start();
    }

    protected void pauseApp() {
        // A later startApp starts a new loop thread.
        stage.stop();
    }

    protected void destroyApp(boolean unconditional) {
        stage.stop();
    }
}

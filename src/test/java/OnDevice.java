import org.junit.BeforeClass;
import org.microemu.app.Headless;

/** Starts MicroEmulator headless, as images need a device, with a screen of 176 x 220 px. */
public abstract class OnDevice {
    /** A target far from every actor, so that it patrols alone. */
    static final int AWAY = -100000;

    @BeforeClass
    public static void device() {
        // No Stage is made here, so the screen size is set directly.
        Headless.main(new String[0]);
        Game.screenWidth = 176;
        Game.screenHeight = 220;
    }
}

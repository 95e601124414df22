/*
 * Runs the real MIDlet on the emulator with the bundled level and checks its actor counts. It then
 * checks that the loop moves actors and that FIRE from a walker's own point kills it, after which
 * the loop drops it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public class GameMIDletTest {
    @Test
    public void theLevelRunsAndFireBesideAWalkerKillsIt() throws Exception {
        Headless.main(new String[] {"--usesystemclassloader", "GameMIDlet"});
        Stage stage = ((GameMIDlet) MIDletBridge.getCurrentMIDlet()).stage;
        int walkers = 0;
        int shooters = 0;
        int[] startX = new int[stage.actors.size()];
        for (int i = 0; i < startX.length; i++) {
            Actor actor = (Actor) stage.actors.elementAt(i);
            walkers += actor instanceof Walker ? 1 : 0;
            shooters += actor instanceof Shooter ? 1 : 0;
            startX[i] = actor.posX;
        }
        assertEquals(3, walkers);
        assertEquals(2, shooters);

        // One second is about twelve 80 ms ticks.
        Thread.sleep(1000);
        int moved = 0;
        for (int i = 0; i < startX.length; i++) {
            moved += ((Actor) stage.actors.elementAt(i)).posX != startX[i] ? 1 : 0;
        }
        assertTrue("actors on screen patrol", moved > 0);

        Walker walker = null;
        // Holding the stage's lock keeps tick and paint, both synchronized, from running while the
        // player is moved.
        synchronized (stage) {
            for (int i = 0; walker == null; i++) {
                if (stage.actors.elementAt(i) instanceof Walker) {
                    walker = (Walker) stage.actors.elementAt(i);
                }
            }
            stage.playerX = walker.posX;
            stage.playerY = walker.posY;
        }
        // The walker's own point is in reach, so takeHit(1, 7) kills it at once.
        stage.keyPressed(stage.getKeyCode(Canvas.FIRE));
        assertEquals(27, walker.state);
        // About twelve more ticks let it reach state 28, when tick cleans it up and removes it.
        Thread.sleep(1000);
        assertFalse("dropped once its death animation ends", stage.actors.contains(walker));
    }
}

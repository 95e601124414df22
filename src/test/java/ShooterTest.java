/*
 * Checks a shooter on a ten-column level with ground in row 5: its patrol and pauses when alone,
 * how it sees and shoots at a nearby player, and that another shooter's cleanup does not stop its
 * shots.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.junit.Test;

public class ShooterTest extends OnDevice {
    Shooter shooter;

    @Before
    public void spawn() {
        Game.grid = new Grid("dry\n..........\n..........\n..........\n..........\n..........\n"
                + "##########\n");
        shooter = new Shooter(2, 39);
        // This is the point a mark at column 5, row 4 gets: centred across, a quarter tile below
        // the top of the ground row.
        shooter.spawn((5 << 10) + 512, (5 << 10) + 256);
    }

    @Test
    public void patrolsTwoTilesPastItsStartAndTurnsBackAfterAboutTwoSecondsAlone() {
        int start = shooter.posX;
        int min = start;
        int max = start;
        int turns = 0;
        int watched = 0;
        boolean facing = shooter.facingRight;
        // 300 updates of 80 ms make 24 s of play.
        for (int i = 0; i < 300; i++) {
            shooter.update(80, 128, AWAY, AWAY);
            // The shooter never goes further from its start than two tiles plus one step of the
            // 128 bound.
            assertTrue(Game.abs(shooter.posX - start) <= 2048 + 128);
            min = Math.min(min, shooter.posX);
            max = Math.max(max, shooter.posX);
            if (shooter.state == 7) {
                watched++;
            } else if (watched > 0) {
                // State 7 must last 26 or 27 updates, 2080 or 2160 ms, and the shooter faces the
                // other way after it.
                assertTrue("about 2 s", watched * 80 > 2000 && watched * 80 <= 2160);
                assertTrue(shooter.facingRight != facing);
                facing = shooter.facingRight;
                watched = 0;
                turns++;
            }
        }
        assertTrue(turns >= 3);
        assertTrue(min < start - 2048 && max > start + 2048);
    }

    @Test
    public void watchesAPlayerNearAndNotBelowItAndShoots() {
        // A player one tile below leaves it in state 9; one tile to its right at the same height
        // puts it in state 7.
        shooter.update(80, 128, shooter.posX, shooter.posY + 1024);
        assertEquals("a player below is not seen", 9, shooter.state);
        shooter.update(80, 128, shooter.posX + 1024, shooter.posY);
        assertEquals(7, shooter.state);

        // The shot overlay stands 48 px above the shooter until the next render.
        int x = Game.grid.toScreenX(shooter.posX);
        // The probe is 56 px above the foot point. A new mutable image is white, so 0xffffff means
        // nothing was drawn there.
        int y = Game.grid.toScreenY(shooter.posY) - 56;
        assertEquals(0xe0e040, paintedAt(x, y));
        shooter.render();
        assertEquals(0xffffff, paintedAt(x, y));

        shooter.update(80, 128, shooter.posX + 1024, shooter.posY);
        assertTrue("faces the player", shooter.facingRight);
    }

    @Test
    public void stillShootsAfterAnotherShooterIsCleanedUp() {
        Shooter other = new Shooter(2, 39);
        other.spawn((2 << 10) + 512, (5 << 10) + 256);
        other.cleanup();
        shooter.update(80, 128, shooter.posX + 1024, shooter.posY);
        assertEquals(0xe0e040, paintedAt(Game.grid.toScreenX(shooter.posX),
                Game.grid.toScreenY(shooter.posY) - 56));
    }

    private int paintedAt(int x, int y) {
        Image screen = Image.createImage(Game.screenWidth, Game.screenHeight);
        // Set as Game.graphics because drawSprite draws there rather than on the Graphics passed
        // to paint.
        Game.graphics = screen.getGraphics();
        shooter.paint(Game.graphics);
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }
}

/*
 * Checks that a walker turns at a wall, an edge mark and a ledge, turns toward a player on its own
 * footing, and falls through a gap and lands. It also checks that one hit kills it and its cleanup
 * plays sound 12.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.mockito.MockedStatic;
import org.mockito.Mockito;

public class WalkerTest extends OnDevice {
    /** A walker marked at a cell of Game.grid. */
    static Walker spawn(int col, int row) {
        Walker walker = new Walker();
        // This is the point Stage gives a mark at the cell: centred across, a quarter tile into
        // the row below.
        walker.spawn((col << 10) + 512, ((row + 1) << 10) + 256);
        return walker;
    }

    @Test
    public void patrolsTurningAtAWallAnEdgeMarkAndALedge() {
        // Walker a starts at column 2, between the wall at column 0 and the '!' under column 4; b
        // starts at column 6, above the last ground before the open column 7.
        Game.grid = new Grid("dry\n#.......\n####!##.\n");
        Walker a = spawn(2, 0);
        Walker b = spawn(6, 0);
        int minA = a.posX;
        int maxA = a.posX;
        int minB = b.posX;
        int maxB = b.posX;
        for (int i = 0; i < 300; i++) {
            a.update(80, 128, AWAY, AWAY);
            b.update(80, 128, AWAY, AWAY);
            assertEquals(9, a.state);
            assertEquals(9, b.state);
            minA = Math.min(minA, a.posX);
            maxA = Math.max(maxA, a.posX);
            minB = Math.min(minB, b.posX);
            maxB = Math.max(maxB, b.posX);
        }
        // Each turn falls in the half tile before its obstacle: 1024 to 1536 is column 1's left
        // half, and 6656 to 7168 is column 6's right half.
        assertTrue("turns at the wall", minA >= 1024 && minA < 1536);
        assertTrue("turns at the edge mark", maxA >= 3584 && maxA < 4096);
        assertTrue("turns at the edge mark", minB >= 5120 && minB < 5632);
        assertTrue("turns at the ledge", maxB >= 6656 && maxB < 7168);
    }

    @Test
    public void turnsTowardAPlayerOnItsFooting() {
        Game.grid = new Grid("dry\n........\n########\n");
        Walker walker = spawn(2, 0);
        // A player at column 6 but one tile lower is ignored, so the walker keeps its first
        // heading toward -x.
        walker.update(80, 128, 6 << 10, walker.posY + 1024);
        assertTrue("a player off its footing is not seen", walker.velX < 0);
        walker.update(80, 128, 6 << 10, walker.posY);
        assertTrue(walker.facingRight && walker.velX > 0);
    }

    @Test
    public void fallsFromAGapAndLands() {
        Game.grid = new Grid("dry\n...\n...\n...\n###\n");
        Walker walker = spawn(1, 0);
        StringBuffer states = new StringBuffer();
        for (int i = 0, last = walker.state; i < 100; i++) {
            walker.update(80, 128, AWAY, AWAY);
            if (walker.state != last) {
                states.append(' ').append(last = walker.state);
            }
        }
        // Only changes are recorded: the walker goes to 4, then 16, then back to 9.
        assertEquals(" 4 16 9", states.toString());
        // 3328 is the footing on the ground in row 3.
        assertEquals((3 << 10) + 256, walker.posY);
    }

    @Test
    public void aHitKillsItAndItsCleanupPlaysSound12() {
        Game.grid = new Grid("dry\n...\n###\n");
        Walker walker = spawn(1, 0);
        walker.takeHit(1, 7);
        assertEquals(27, walker.state);
        assertTrue("the hit animation", walker.wasHit);
        walker.update(80, 128, AWAY, AWAY);
        assertEquals(27, walker.state);
        for (int i = 0; i < 10 && walker.state == 27; i++) {
            walker.update(80, 128, AWAY, AWAY);
        }
        assertEquals(28, walker.state);
        // CALLS_REAL_METHODS keeps Game's statics working while the call is recorded.
        try (MockedStatic<Game> game = Mockito.mockStatic(Game.class, Mockito.CALLS_REAL_METHODS)) {
            walker.cleanup();
            game.verify(() -> Game.playSound(12, 0));
        }
    }
}

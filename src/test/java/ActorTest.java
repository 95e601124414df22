/*
 * Checks behaviour that shooters and walkers share on a level of open air over ground: how hits
 * and damage lower health and set state 22, how boosting builds charge, how the timer drains
 * breath, when an actor turns, and that one off screen neither moves nor paints.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import org.junit.Before;
import org.junit.Test;
import org.mockito.Mockito;

public class ActorTest extends OnDevice {
    @Before
    public void dryLevel() {
        Game.grid = new Grid("dry\n...\n###\n");
    }

    /** A shooter of the kind, with health 2, standing on the level. */
    static Shooter shooter(int kind, boolean canJump) {
        Shooter shooter = new Shooter(kind, 39);
        // This is the point Stage gives a mark at column 1, row 0: x 1024 + 512, y (1 << 10) +
        // 256, on the ground row.
        shooter.spawn(1536, 1280);
        shooter.canJump = canJump;
        return shooter;
    }

    static int healthAfterHit(int kind, boolean canJump, int dmg, int hitType) {
        Shooter shooter = shooter(kind, canJump);
        shooter.takeHit(dmg, hitType);
        // Every case here leaves the shooter in state 22, whether the hit lands or not.
        assertEquals(22, shooter.state);
        return shooter.health;
    }

    @Test
    public void takeHitLandsByHitTypeAndKind() {
        assertEquals("one that cannot jump takes any hit", 0, healthAfterHit(2, false, 2, 3));
        assertEquals("hit type 1 takes one point from kind 5", 1, healthAfterHit(5, false, 2, 1));
        assertEquals("one that can jump ignores hit type 3", 2, healthAfterHit(2, true, 1, 3));
        assertEquals(1, healthAfterHit(2, true, 1, 8));
        assertEquals("hit type 1 lands on kind 1", 1, healthAfterHit(1, true, 2, 1));
        Shooter shooter = shooter(2, false);
        // The second hit comes while the first still holds the shooter in state 22, so health
        // stays at 2 - 1.
        shooter.takeHit(1, 7);
        shooter.takeHit(1, 7);
        assertEquals("no hit lands in state 22", 1, shooter.health);
    }

    @Test
    public void takeDamageOnADryAndASubmergedLevel() {
        Shooter shooter = shooter(2, false);
        shooter.takeDamage(1);
        shooter.takeDamage(1);
        assertEquals("dry: once per entry into 22", 1, shooter.health);

        // Only the first line of the text differs from the dry level, and it alone makes this one
        // submerged.
        Game.grid = new Grid("submerged\n...\n###\n");
        shooter = shooter(2, false);
        shooter.takeDamage(1);
        shooter.takeDamage(1);
        assertEquals("submerged: every call", 0, shooter.health);
        shooter = shooter(2, true);
        shooter.takeDamage(1);
        assertEquals("submerged, one that can jump: none", 2, shooter.health);
        assertEquals(22, shooter.state);
    }

    @Test
    public void boostWithStateBuildsChargeUntilAWallStopsIt() {
        Shooter shooter = shooter(2, false);
        // One call at state 9 sets velY to the value passed and charge to 8704; two more calls add
        // only 512 in all, reaching 9216.
        shooter.boostWithState(600, 9);
        assertEquals(8704, shooter.charge);
        assertEquals(600, shooter.velY);
        shooter.boostWithState(600, 9);
        shooter.boostWithState(600, 9);
        assertEquals(9216, shooter.charge);

        shooter.hitWall = true;
        shooter.velX = 5;
        // With hitWall set, the boost zeroes both velocities and takes the state passed; at health
        // 0 it gives 27 instead.
        shooter.boostWithState(600, 16);
        assertEquals(0, shooter.velX);
        assertEquals(0, shooter.velY);
        assertEquals(16, shooter.state);
        shooter.health = 0;
        shooter.boostWithState(600, 16);
        assertEquals(27, shooter.state);
    }

    @Test
    public void tickTimerDrainsBreathThenTurnsOrDies() {
        Shooter shooter = shooter(2, false);
        shooter.breath = 100;
        shooter.velX = 7;
        // One tick takes 80 from breath, 100 to 20, and stops horizontal motion.
        shooter.tickTimer();
        assertEquals(20, shooter.breath);
        assertEquals(0, shooter.velX);
        // The next tick stops breath at 0 rather than -60, sets state 9 and turns the shooter to
        // face +x.
        shooter.tickTimer();
        assertEquals(0, shooter.breath);
        assertEquals(9, shooter.state);
        assertTrue("turned", shooter.facingRight);
        shooter.health = 0;
        shooter.tickTimer();
        assertEquals(27, shooter.state);
    }

    @Test
    public void turnAroundOnlyForAPointBehind() {
        Shooter shooter = shooter(2, false);
        // A new shooter faces -x, so a point 100 units left is ahead and leaves atEdge clear,
        // while one 100 units right is behind.
        shooter.turnAround(shooter.posX - 100);
        assertFalse(shooter.atEdge);
        shooter.turnAround(shooter.posX + 100);
        assertTrue(shooter.atEdge);
    }

    @Test
    public void offScreenNeitherMovesNorPaints() {
        Game.grid = new Grid("dry\n................................\n"
                + "################################\n");
        Walker far = new Walker();
        // Column 30 maps to x 488 px, past the 176 px screen, since a new Grid's view starts at 0;
        // column 3 maps to 56 px, on screen.
        far.spawn((30 << 10) + 512, 1280);
        Walker near = new Walker();
        near.spawn((3 << 10) + 512, 1280);
        int farX = far.posX;
        int nearX = near.posX;
        far.update(80, 128, AWAY, AWAY);
        near.update(80, 128, AWAY, AWAY);
        assertEquals(farX, far.posX);
        assertTrue(near.posX != nearX);

        Graphics g = Mockito.mock(Graphics.class);
        far.paint(g);
        // Nothing at all is drawn for the far walker, while the near one draws exactly one frame
        // region.
        Mockito.verifyNoInteractions(g);
        near.paint(g);
        Mockito.verify(g).drawRegion(Mockito.any(), Mockito.anyInt(), Mockito.anyInt(),
                Mockito.anyInt(), Mockito.anyInt(), Mockito.anyInt(), Mockito.anyInt(),
                Mockito.anyInt(), Mockito.anyInt());
    }
}

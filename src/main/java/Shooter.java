/*
 * Enemy that patrols around its spawn column and stops to watch a target, sometimes showing an
 * overlay sprite above itself. update runs only while isOnScreen holds. State 9 accelerates in the
 * facing direction and switches to state 7 when the target is near or when, with the target away,
 * it has wandered more than 2048 units from startX. State 7 stands still, faces a near target and
 * picks shooting at random. It returns to state 9 after its timer passes 2000. The overlay is a
 * static Game object created on the first spawn and released when cleanup brings spawnedCount back
 * to zero.
 */
import javax.microedition.lcdui.Graphics;

final class Shooter extends Actor {
    private int spriteId;
    private boolean shooting;
    private int startX;
    private int timer;
    /**
     * One sprite shared by all Shooters: loaded on the first spawn and dropped by the cleanup of
     * the last one spawned.
     */
    private static Game sharedSprite;
    private static int spawnedCount;

    public Shooter(int kindId, int spriteResId) {
        kind = kindId;
        spriteId = spriteResId;
    }

    /**
     * True when the target lies within 2048 units on both axes and py is not greater than posY.
     */
    public final boolean isPlayerNear(int px, int py) {
        return Game.abs(posX - px) < 2048 && Game.abs(posY - py) < 2048 && posY >= py;
    }

    protected final void spawn(int x, int y) {
        typeId = 38;
        super.reset();
        // baseSpeed falls in 1024..2047: nextInt() % 1024 lies in -1023..1023, and abs folds it
        // into 0..1023.
        baseSpeed = 1024 + Game.abs(Game.random.nextInt() % 1024);
        speed = baseSpeed;
        health = 2;
        posX = startX = x;
        posY = y;
        velX = velY = 0;
        timer = 0;
        if (sharedSprite == null) {
            sharedSprite = new Game(Game.loadSprite(33554745));
        }
        spawnedCount++;
        setState(9);
    }

    public final void render() {
        Game.drawSprite(spriteId, 0, Game.grid.toScreenX(posX), Game.grid.toScreenY(posY));
        shooting = false;
    }

    protected final void update(int elapsed, int limit, int targetX, int targetY) {
        int limitedVel;

        if (!isOnScreen()) {
            return;
        }

        if (state != 7) {
            super.applyMove(80, targetX, targetY);
        }

        // velX accumulates each patrol tick and is clamped to plus or minus this value.
        limitedVel = Game.limit(512, limit);

        switch (state) {
            case 7: // idle / watching
                if (isPlayerNear(targetX, targetY)) {
                    int distX = posX - targetX;
                    // A target behind sets atEdge, and setState(state) keeps state 7 while
                    // flipping to face it.
                    if ((facingRight && distX > 0) || (!facingRight && distX < 0)) {
                        atEdge = true;
                        setState(state);
                    }
                    shooting = !Game.randomBool();
                } else {
                    shooting = false;
                    // While the target is away, the timer gains 80 per update: after 26 updates it
                    // reaches 2080 and patrol resumes facing the other way, because atEdge is
                    // consumed by setState.
                    timer += 80;
                    if (timer > 2000) {
                        atEdge = true;
                        setState(9);
                    }
                }
                velY = velX = 0;
                break;

            case 9: // patrolling
                if (atEdge) {
                    facingRight = !facingRight;
                    atEdge = false;
                    setState(state);
                }

                velX += Game.limit(Game.limit(speed, limit), 256);
                if (velX > limitedVel) {
                    velX = limitedVel;
                } else if (velX < -limitedVel) {
                    velX = -limitedVel;
                }

                if (isPlayerNear(targetX, targetY)) {
                    timer = 0;
                    setState(7);
                    shooting = true;
                } else if (!(Game.abs(posX - targetX) < 2048 && Game.abs(posY - targetY) < 2048)
                        && ((facingRight && posX > startX + 2048)
                        || (!facingRight && posX < startX - 2048))) {
                    timer = 0;
                    setState(7);
                }
                break;
        }

        turnPending = false;
        posX += velX;
        posY += velY;
        // State 28 skips tile checks, so hitWall keeps its last value.
        if (state != 28) {
            hitWall = super.checkTile();
        }
    }

    protected final void setState(int newState) {
        prevState = state;
        state = newState;

        // Every state change takes a pending atEdge turn and zeroes velocity, so patrol speed
        // builds up again from rest.
        if (atEdge) {
            facingRight = !facingRight;
            atEdge = false;
        }
        speed = facingRight ? baseSpeed : -baseSpeed;

        // Every state plays the same looped animation 0, and only the direction argument follows
        // facing.
        anim.play(0, true, facingRight ? 0 : 2);
        anim.advance();
        width = Frames.sizes[4];
        height = Frames.sizes[5];
        velY = velX = 0;
    }

    protected final void cleanup() {
        super.cleanup();
        // The sprite is dropped only when every spawned Shooter has been cleaned up.
        if (--spawnedCount == 0) {
            sharedSprite = null;
        }
    }

    protected final void paint(Graphics g) {
        super.paint(g);
        // The overlay is drawn 48 pixels above the actor and only while shooting is true, which
        // render resets.
        if (shooting) {
            sharedSprite.draw(g, Game.grid.toScreenX(posX),
                    Game.grid.toScreenY(posY) - 48, 33, 0);
        }
    }
}

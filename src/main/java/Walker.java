/**
 * Enemy that walks along tiles and turns toward a nearby target, driven by a state number. update
 * runs only while isOnScreen holds: it applies per-state logic, moves by velX/velY and records
 * checkTile's result in hitWall. setState chooses facing, velocity and animation for the new
 * state. checkTile enters state 4 when it finds no collision; there, once the animation ends, velY
 * boosts until hitWall and then state 16 plays out back to 9. States 22 and 27 are both stored as
 * 27, and when that animation ends the state becomes 28, which stops tile checks.
 */
final class Walker extends Actor {

    protected final void spawn(int x, int y) {
        typeId = 12;
        kind = 0;
        super.reset();
        baseSpeed = 1024 + Game.abs(Game.random.nextInt() % 1024);
        speed = baseSpeed;
        health = 1;
        posX = x;
        posY = y;
        velX = velY = 0;
        setState(9);
    }

    protected final void update(int elapsed, int limit, int targetX, int targetY) {
        int limitedVel;
        int rand;
        int maxVelX;
        int minVelX;
        int distX;

        if (!isOnScreen()) {
            return;
        }

        super.applyMove(80, targetX, targetY);
        limitedVel = Game.limit(3072, limit);
        // rand adds jitter of up to a tenth of limitedVel to both bounds: for limitedVel 3072,
        // rand is 0..306 and velX is clamped within plus or minus (3072 + rand).
        rand = Game.abs(Game.random.nextInt() % (limitedVel / 10));
        maxVelX = limitedVel + rand;
        minVelX = -limitedVel - rand;

        switch (state) {
            case 21:
                handleTrigger();
                break;

            case 9: // WALK
                distX = posX - targetX;
                // With the target at the same posY and more than 512 units away, a target behind
                // requests a turn. If the target is ahead while a turn is already pending, the
                // walker stops for this tick instead of turning.
                if (isNear(targetX, targetY) && Game.abs(distX) > 512) {
                    if ((facingRight && distX > 0) || (!facingRight && distX < 0)) {
                        atEdge = true;
                    } else if (atEdge) {
                        velY = 0;
                        velX = 0;
                        break;
                    }
                }
                if (atEdge) {
                    setState(9);
                }
                velX += Game.limit(Game.limit(speed, limit), 1536);
                if (velX > maxVelX) {
                    velX = maxVelX;
                } else if (velX < minVelX) {
                    velX = minVelX;
                }
                break;

            case 16:
                if (anim.isFinished()) {
                    setState(9);
                }
                break;

            case 4:
                if (anim.isFinished()) {
                    boostWithState(limit, 16);
                }
                break;

            case 27: // DEATH
                if (anim.isFinished()) {
                    // Assigned directly rather than through setState, so the finished death
                    // animation is not restarted.
                    state = 28;
                }
                break;
        }

        turnPending = false;
        posX += velX;
        posY += velY;
        if (state != 28) {
            hitWall = super.checkTile();
        }
    }

    protected final void setState(int newState) {
        int animId;
        boolean loop;

        prevState = state;
        state = newState;
        animId = -1;
        loop = false;

        switch (state) {
            case 22:
            case 27: // DEATH
                // Hit deaths play animation 5, other deaths animation 4.
                if (wasHit) {
                    animId = 5;
                } else {
                    animId = 4;
                }
                state = 27;
                velX = velY = 0;
                break;

            case 21:
                // Entering 21 straight from state 4 is refused: the state reverts to 4 and no
                // animation starts.
                if (prevState == 4) {
                    state = prevState;
                    break;
                }
                // atEdge is left set here, so the following state 9 flips facing again.
                if (atEdge) {
                    facingRight = !facingRight;
                    speed = -speed;
                }
                velX = velY = 0;
                animId = 3;
                break;

            case 9: // WALK
                if (atEdge) {
                    facingRight = !facingRight;
                    atEdge = false;
                }
                speed = facingRight ? baseSpeed : -baseSpeed;
                velX = velY = 0;
                animId = 2;
                loop = true;
                break;

            case 4:
                velX = velY = 0;
                animId = 0;
                // Resetting charge makes the next boost build up from 0.
                charge = 0;
                break;

            case 16:
                animId = 1;
                break;
        }

        // States without an animation id keep whatever animation was playing.
        if (animId != -1) {
            anim.play(animId, loop, facingRight ? 0 : 2);
            anim.advance();
            width = Frames.sizes[4];
            height = Frames.sizes[5];
        }
    }

    protected final void cleanup() {
        Game.playSound(12, 0);
    }
}

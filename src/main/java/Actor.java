/*
 * Shared behaviour for moving game characters: culling against the screen, tile collision on
 * Game.grid, damage and hit handling, a charged vertical boost and a health bar. Subclasses
 * implement update, and both shown here call applyMove, move by velX/velY and store checkTile's
 * result in hitWall, which boostWithState later reads. The helpers here only set atEdge or pick a
 * state number and call setState. The subclass's setState then chooses facing, velocity and
 * animation, and may act on atEdge.
 */
import javax.microedition.lcdui.Graphics;

abstract class Actor extends Entity {
    protected boolean airborne;
    protected boolean blocked;
    protected boolean wasHit;
    protected boolean canJump;
    public boolean hurt;

    protected final boolean isBlocked() {
        return blocked;
    }

    protected final boolean isAirborne() {
        return airborne;
    }

    protected abstract void update(int elapsed, int limit, int targetX, int targetY);

    protected final void applyMove(int elapsed, int targetX, int targetY) {
        super.applyMove(elapsed, targetX, targetY);
    }

    protected void paint(Graphics g) {
        int sx;
        int sy;
        // Kinds 18, 5, 19, 3 and 12 are always painted. Other actors are skipped once their screen
        // position lies more than half their width or height beyond an edge.
        if (kind == 18 || kind == 5 || kind == 19 || kind == 3 || kind == 12) {
            super.paint(g);
        } else {
            sx = Game.grid.toScreenX(posX);
            sy = Game.grid.toScreenY(posY);
            if (sx > -(width >> 1) && sx < Game.screenWidth + (width >> 1)
                && sy > -(height >> 1) && sy < Game.screenHeight + (height >> 1)) {
                super.paint(g);
            }
        }
    }

    /**
     * Leaves for state 9 when the current animation finishes, or at once when a turn is pending.
     * In the pending case facing is flipped and atEdge is also set, so a setState that reacts to
     * atEdge sees a turn request too.
     */
    protected final void handleTrigger() {
        if (turnPending) {
            facingRight = !facingRight;
            atEdge = true;
        }
        if (turnPending || anim.isFinished()) {
            setState(9);
        }
    }

    protected final void boost(int maxVel) {
        boostWithState(maxVel, 9);
    }

    /**
     * Each call adds 512 to charge, capped at 9216, so from the 0 that Walker's state 4 sets the
     * cap is reached after 18 calls. velY is charge passed through Game.limit with maxVel. Once
     * the last tile check set hitWall, motion stops, and the actor goes to landState if it has
     * health left, otherwise to state 27.
     */
    protected final void boostWithState(int maxVel, int landState) {
        charge = charge + 512;
        if (charge > 9216) {
            charge = 9216;
        }
        if (hitWall) {
            velY = 0;
            velX = 0;
            if (health > 0) {
                setState(landState);
            } else {
                setState(27);
            }
        } else {
            velY = Game.limit(charge, maxVel);
        }
    }

    /**
     * Holds the actor still and drains breath by 80 per call. When breath goes negative, an actor
     * without health goes to state 27. Otherwise breath is clamped to 0 and state 9 is entered
     * with a turn requested.
     */
    protected final void tickTimer() {
        velY = 0;
        velX = 0;
        breath = breath - 80;
        if (breath < 0) {
            if (health <= 0) {
                setState(27);
            } else {
                breath = 0;
                atEdge = true;
                setState(9);
            }
        }
    }

    /**
     * Uses screen-relative margins rather than the actor's size as paint does: a quarter of the
     * screen width on each side and an eighth of its height above and below. The listed kinds and
     * state 27 always count as visible, so their updates keep running anywhere.
     */
    protected final boolean isOnScreen() {
        boolean visible;
        if (kind == 18 || kind == 5 || kind == 19 || kind == 3 || kind == 12) {
            visible = true;
        } else if (state == 27) {
            visible = true;
        } else if (Game.grid.toScreenX(posX) > -(Game.screenWidth >> 2)
                && Game.grid.toScreenX(posX) < Game.screenWidth + (Game.screenWidth >> 2)
                && Game.grid.toScreenY(posY) > -(Game.screenHeight >> 3)
                && Game.grid.toScreenY(posY) < Game.screenHeight + (Game.screenHeight >> 3)) {
            visible = true;
        } else {
            visible = false;
        }
        return visible;
    }

    /**
     * Returns whether the actor rests on a tile of type 3 or 4 or overlaps something according to
     * collides(). When neither holds, it switches to state 4 unless the actor is already in one of
     * the excluded states; state 15 skips the whole check.
     */
    protected final boolean checkTile() {
        boolean collision = false;
        if (state == 15) {
            return false;
        }

        int tileType = Game.grid.tileAt(posX, posY);
        int column;
        int probeColumn;
        int probeOffset;

        onSlope = tileType == 4;
        refresh();

        switch (tileType) {
            case 3:
            case 4: {
                collision = true;
                // Snaps posY to its 1024-unit row plus 256: for posY 5000, (5000 >> 10) << 10 is
                // 4096, giving 4352.
                posY = ((posY >> 10) << 10) + 256;
                // The probe points 512 units ahead of the facing direction, but behind it while in
                // state 22.
                if ((!facingRight && state != 22) || (facingRight && state == 22)) {
                    probeOffset = -512;
                } else {
                    probeOffset = 512;
                }
                column = posX >> 10;
                probeColumn = (posX + probeOffset) >> 10;
                // The next tile is examined only when the probe crosses a column boundary. Facing
                // right at posX 3000 gives columns 2 and 3, so it is checked; at posX 2100 both
                // are 2, so it is not. A neighbour that is not type 3 or 4, or whose tile data low
                // byte is 3, requests a turn.
                if (probeColumn != column) {
                    int nextType = Game.grid.tileAt(posX + probeOffset, posY);
                    int row = posY >> 10;
                    if (nextType != 3 && nextType != 4) {
                        atEdge = true;
                    } else if ((Game.grid.tileData(probeColumn, row) & 0xFF) == 3) {
                        atEdge = true;
                    }
                }
                break;
            }
        }

        // An overlap also counts as a collision, and in states 9, 12 and 21 it requests a turn.
        if (collides()) {
            if (state == 9 || state == 12 || state == 21) {
                atEdge = true;
            }
            collision = true;
        } else if (!collision
                && state != 4
                && state != 22
                && state != 27
                && state != 26
                && state != 21
                && state != 15
                && state != 16) {
            setState(4);
        }
        return collision;
    }

    /**
     * Requests a turn when offX lies behind the actor: facing right with posX greater than offX,
     * or facing left with posX smaller.
     */
    protected final void turnAround(int offX) {
        if ((facingRight && posX - offX > 0) || (!facingRight && posX - offX < 0)) {
            atEdge = true;
        }
    }

    /**
     * Outside a submerged grid, health drops only on entering state 22, so repeat calls during it
     * are ignored. When submerged, an actor with canJump false loses dmg on every call, even in
     * state 22. One with canJump true enters state 22 without losing health.
     */
    protected final void takeDamage(int dmg) {
        if (!Game.grid.isSubmerged()) {
            if (state != 22) {
                health -= dmg;
                setState(22);
            }
        } else if (!canJump) {
            setState(22);
            health -= dmg;
        } else if (state != 22) {
            setState(22);
        }
    }

    /**
     * Does nothing while in state 22. Otherwise hit types 7, 8 and 9 always land, and any type
     * lands when canJump is false; type 1 also lands on kind 1. A landed type 1 hit on kind 1 or 5
     * removes one point instead of dmg. Blocked hits still record wasHit and enter state 22.
     */
    protected final void takeHit(int dmg, int hitType) {
        boolean ignored = false;

        if (state != 22) {
            wasHit = true;
            if (hitType == 9 || hitType == 8 || hitType == 7 || !canJump) {
                ignored = false;
            } else {
                ignored = true;
            }

            if (hitType == 1 && (!canJump || kind == 1)) {
                ignored = false;
            }

            if (ignored) {
                // no damage dealt
            } else if (hitType == 1 && (kind == 1 || kind == 5)) {
                health--;
            } else {
                health -= dmg;
            }

            setState(22);
        }
    }

    protected final boolean isNear(int px, int py) {
        return isWithin(px, py, 0);
    }

    /**
     * Horizontal reach is fixed at 5120 whatever range is, and range bounds only the vertical gap.
     * isNear, passing 0, therefore needs an identical posY.
     */
    protected final boolean isWithin(int px, int py, int range) {
        return Game.abs(posX - px) <= 5120 && Game.abs(posY - py) <= range;
    }

    /**
     * Fill width is health * 64 / maxHealth: with maxHealth 2 and health 1 it is 32 of the
     * 64-pixel bar. maxHealth must be nonzero for the division.
     */
    protected final void drawHealthBar(Graphics g) {
        if (health <= 0) {
            return;
        }

        int screenCx = Game.screenWidth / 2;
        int barY = Game.screenHeight - 10;
        int x = screenCx - 32;

        g.setColor(0);
        g.fillRect(x, barY, 64, 5);

        if (health > ((maxHealth << 1) / 3)) {
            g.setColor(0x00ff00);
        } else if (health > (maxHealth / 3)) {
            g.setColor(0xffff00);
        } else {
            g.setColor(0xff0000);
        }

        g.fillRect(x, barY, (health << 6) / maxHealth, 5);
        g.setColor(0);
        g.drawRect(x, barY, 64, 5);
    }

    /**
     * Subclass spawns call this and then overwrite health, so maxHealth stays 2 while Walker
     * starts with health 1.
     */
    protected final void reset() {
        super.reset();
        health = maxHealth = 2;
        lives = 2;
        hitDamage = 1;
        charge = 8192;
        shield = 1024;
        hurt = false;
    }

    protected void cleanup() {
        super.cleanup();
    }
}

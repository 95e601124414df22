import javax.microedition.lcdui.Graphics;

/**
 * A thing in the level: position and motion in 1024 units a tile, health, flags and the animation
 * it shows. Subclasses spawn it and pick its states.
 */
abstract class Entity {
    protected int kind;
    protected int typeId;
    protected int state;
    protected int prevState;
    protected int posX;
    protected int posY;
    protected int velX;
    protected int velY;
    protected int speed;
    protected int baseSpeed;
    protected int width;
    protected int height;
    protected int health;
    protected int maxHealth;
    protected int lives;
    protected int hitDamage;
    protected int charge;
    protected int shield;
    protected int breath;
    /** True while moving toward +x. */
    protected boolean facingRight;
    protected boolean atEdge;
    protected boolean turnPending;
    protected boolean hitWall;
    protected boolean onSlope;
    protected Frames anim;
    /** The tile type half a tile ahead at body height, read by refresh(). */
    private int ahead;

    protected abstract void setState(int newState);

    protected abstract void spawn(int x, int y);

    protected void applyMove(int elapsed, int targetX, int targetY) {
        anim.advance();
    }

    protected final void refresh() {
        // A footing posY lies a quarter tile into the ground, so posY - 512 reads the cell above
        // it, half a tile ahead of the point.
        ahead = Game.grid.tileAt(posX + (facingRight ? 512 : -512), posY - 512);
    }

    /** Whether the tile that refresh() found ahead is solid: a wall. */
    protected final boolean collides() {
        // Open reads as 0, so points off the map never block.
        return ahead == 3 || ahead == 4;
    }

    protected void paint(Graphics g) {
        anim.draw(g, Game.grid.toScreenX(posX), Game.grid.toScreenY(posY));
    }

    protected void reset() {
        velX = velY = 0;
        atEdge = turnPending = hitWall = onSlope = false;
        // Each reset makes a fresh Frames, but the sprite image comes from Game's cache.
        anim = new Frames(typeId);
    }

    protected void cleanup() {
        // paint and applyMove use anim, so after cleanup they must wait for reset.
        anim = null;
    }
}

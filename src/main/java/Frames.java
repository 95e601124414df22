import javax.microedition.lcdui.Graphics;

/**
 * An actor's animation: its sprite sheet holds one row of frames an animation, shown one frame at a
 * time.
 */
final class Frames {
    /** advance() puts the width and height of the frame shown, in pixels, at 4 and 5. */
    static final int[] sizes = new int[6];
    private final Game sheet;
    private final int length;
    private int row;
    private int frame;
    private boolean loop;
    private int transform;

    Frames(int typeId) {
        sheet = new Game(Game.loadSprite(typeId));
        // This is the number of frames in a row: a 64 px wide sheet has 4.
        length = sheet.image.getWidth() / Game.CELL;
    }

    /** Starts animation anim before its first frame; transform 0 draws as is, 2 mirrored. */
    void play(int anim, boolean loop, int transform) {
        row = anim;
        // Starting at -1 makes the first advance show frame 0.
        frame = -1;
        this.loop = loop;
        this.transform = transform;
    }

    void advance() {
        if (frame < length - 1) {
            frame++;
        } else if (loop) {
            frame = 0;
        }
        sizes[4] = Game.CELL;
        sizes[5] = Game.CELL;
    }

    /** True once an animation that does not loop shows its last frame. */
    boolean isFinished() {
        return !loop && frame == length - 1;
    }

    void draw(Graphics g, int x, int y) {
        // This is the cell index: row 2 of a sheet with 4 frames a row, at frame 1, is cell 9.
        sheet.draw(g, x, y, row * length + frame, transform);
    }
}

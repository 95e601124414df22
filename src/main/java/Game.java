import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;

/**
 * What the whole game shares: the level, the screen, random numbers, sprites and sounds. An
 * instance is one sprite sheet, a grid of 16 px cells with frame n counted row by row.
 */
final class Game {
    static final int CELL = 16;
    static Grid grid;
    static int screenWidth;
    static int screenHeight;
    static final Random random = new Random();
    /** The Graphics of the frame being painted, which drawSprite draws on. */
    static Graphics graphics;
    private static final Hashtable images = new Hashtable();
    final Image image;

    Game(Image image) {
        this.image = image;
    }

    static int abs(int value) {
        // Integer.MIN_VALUE has no positive counterpart and comes back unchanged.
        return value < 0 ? -value : value;
    }

    /** The value clamped to -bound..bound. */
    static int limit(int value, int bound) {
        if (value > bound) {
            return bound;
        }
        return value < -bound ? -bound : value;
    }

    static boolean randomBool() {
        return (random.nextInt() & 1) == 0;
    }

    /** The image /resId.png, loaded once. */
    static Image loadSprite(int resId) {
        // Hashtable needs object keys, and equal Integers find the same image.
        Integer key = new Integer(resId);
        Image image = (Image) images.get(key);
        if (image == null) {
            try {
                image = Image.createImage("/" + resId + ".png");
            } catch (IOException e) {
                // A missing image stops the game with an unchecked exception naming the file.
                throw new RuntimeException("/" + resId + ".png: " + e);
            }
            images.put(key, image);
        }
        return image;
    }

    static void drawSprite(int spriteId, int frame, int x, int y) {
        // Game.graphics must already be set by the frame's paint.
        new Game(loadSprite(spriteId)).draw(graphics, x, y, frame, 0);
    }

    /** Plays /id.wav; a phone that cannot play it stays silent. */
    static void playSound(int id, int flags) {
        try {
            // Any failure, including a missing file, is swallowed here.
            Manager.createPlayer(Game.class.getResourceAsStream("/" + id + ".wav"), "audio/x-wav")
                    .start();
        } catch (Exception e) {
            // no sound on this phone
        }
    }

    /** Draws a frame with its bottom centre at x, y. */
    void draw(Graphics g, int x, int y, int frame, int transform) {
        int columns = image.getWidth() / CELL;
        // A 64 px wide sheet has 4 columns, so frame 9 is column 1, row 2, read from (16, 32).
        g.drawRegion(image, frame % columns * CELL, frame / columns * CELL, CELL, CELL, transform,
                x, y, Graphics.BOTTOM | Graphics.HCENTER);
    }
}

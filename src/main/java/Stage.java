import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The level on screen: loads it from /level.txt, spawns its actors, moves them every 80 ms and
 * draws them with the player, a box that the game keys move and whose FIRE hits actors in reach.
 */
final class Stage extends Canvas implements Runnable {
    /** The velocity bound that every actor's update gets: two pixels a frame. */
    static final int LIMIT = 128;
    final Vector actors = new Vector();
    /** The player's point, on the footing that walkers stand on. */
    int playerX;
    int playerY;
    /** The actor hit last, whose health bar is shown. */
    private Actor lastHit;
    private volatile Thread loop;

    Stage() {
        setFullScreenMode(true);
        Game.screenWidth = getWidth();
        Game.screenHeight = getHeight();
        Game.grid = new Grid(read("/level.txt"));
        String[] rows = Game.grid.rows;
        for (int ty = 0; ty < rows.length; ty++) {
            for (int tx = 0; tx < rows[ty].length(); tx++) {
                // A mark stands in the cell above the footing: the top of the cell below, plus 256.
                int x = (tx << 10) + 512;
                // A mark in row 0, column 0 gives 512, 1280: the tile's centre, a quarter tile
                // into the row below.
                int y = ((ty + 1) << 10) + 256;
                char mark = rows[ty].charAt(tx);
                if (mark == 'P') {
                    playerX = x;
                    playerY = y;
                } else if (mark == 'W' || mark == 'S') {
                    // Shooters are of kind 2 and made with sprite 39.
                    Actor actor = mark == 'W' ? new Walker() : new Shooter(2, 39);
                    actor.spawn(x, y);
                    actors.addElement(actor);
                }
            }
        }
        // The first frame shows the player centred.
        Game.grid.follow(playerX, playerY);
    }

    private static String read(String name) {
        InputStream in = Stage.class.getResourceAsStream(name);
        StringBuffer text = new StringBuffer();
        try {
            // Each byte becomes one char, so the text is read as single-byte characters.
            for (int c = in.read(); c != -1; c = in.read()) {
                text.append((char) c);
            }
            in.close();
        } catch (IOException e) {
            throw new RuntimeException(name + ": " + e);
        }
        return text.toString();
    }

    void start() {
        // A second start while the loop runs makes no second thread.
        if (loop == null) {
            loop = new Thread(this);
            loop.start();
        }
    }

    void stop() {
        // run ends once it sees this change, after its current sleep.
        loop = null;
    }

    public void run() {
        // Only the thread held in loop keeps going, so a stop followed quickly by a start leaves
        // just the new thread running.
        while (loop == Thread.currentThread()) {
            tick();
            repaint();
            try {
                Thread.sleep(80);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** One frame: each actor moves; one whose death has ended (state 28) is cleaned up and dropped. */
    synchronized void tick() {
        // The loop runs backwards so that removing an actor does not skip the next one.
        for (int i = actors.size() - 1; i >= 0; i--) {
            Actor actor = (Actor) actors.elementAt(i);
            // 80 ms, the same as the loop's sleep.
            actor.update(80, LIMIT, playerX, playerY);
            if (actor.state == 28) {
                actor.cleanup();
                actors.removeElementAt(i);
            }
        }
    }

    /**
     * This is synchronized like tick and keyPressed, so actors do not change while they are drawn.
     */
    protected synchronized void paint(Graphics g) {
        Grid grid = Game.grid;
        g.setColor(0x6080c0);
        g.fillRect(0, 0, getWidth(), getHeight());
        for (int ty = 0; ty < grid.rows.length; ty++) {
            for (int tx = 0; tx < grid.rows[ty].length(); tx++) {
                int cell = grid.tileData(tx, ty);
                if (cell == 0) {
                    continue;
                }
                int x = grid.toScreenX(tx << 10);
                int y = grid.toScreenY(ty << 10);
                // Edge marks are lighter than plain ground.
                g.setColor((cell & 0xff) == 3 ? 0xc09060 : 0x806040);
                if (cell >> 8 == 4) {
                    // A slope rises to the right: bottom left, bottom right, top right.
                    g.fillTriangle(x, y + Game.CELL, x + Game.CELL, y + Game.CELL, x + Game.CELL, y);
                } else {
                    g.fillRect(x, y, Game.CELL, Game.CELL);
                }
            }
        }
        // Set before the actors paint, as drawSprite draws on it.
        Game.graphics = g;
        for (int i = 0; i < actors.size(); i++) {
            Actor actor = (Actor) actors.elementAt(i);
            actor.paint(g);
            // render runs after paint, so a shot overlay shows for one frame.
            if (actor instanceof Shooter) {
                ((Shooter) actor).render();
            }
        }
        g.setColor(0xffffff);
        // The box is drawn with its bottom centre on the player's point.
        g.fillRect(grid.toScreenX(playerX) - Game.CELL / 2, grid.toScreenY(playerY) - Game.CELL,
                Game.CELL, Game.CELL);
        if (lastHit != null) {
            lastHit.drawHealthBar(g);
        }
    }

    /** LEFT and RIGHT move the player a quarter tile, UP and DOWN a whole one; FIRE hits. */
    protected synchronized void keyPressed(int keyCode) {
        switch (getGameAction(keyCode)) {
            case LEFT:
                playerX -= 256;
                break;
            case RIGHT:
                playerX += 256;
                break;
            case UP:
                playerY -= 1024;
                break;
            case DOWN:
                playerY += 1024;
                break;
            case FIRE:
                for (int i = 0; i < actors.size(); i++) {
                    Actor actor = (Actor) actors.elementAt(i);
                    // In reach: five tiles across, one up or down.
                    if (actor.isWithin(playerX, playerY, 1024)) {
                        // Every actor in reach is hit, and lastHit ends on the last of them in
                        // list order.
                        actor.takeHit(1, 7);
                        lastHit = actor;
                    }
                }
                break;
        }
        // The view follows after every key, even one that does nothing.
        Game.grid.follow(playerX, playerY);
        repaint();
    }

    protected void keyRepeated(int keyCode) {
        // A held key repeats its action.
        keyPressed(keyCode);
    }
}

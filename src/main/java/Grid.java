import java.util.Vector;

/**
 * The level's tile map, read from its text: a first line that says "submerged" or "dry", then a
 * row of cells a line, a character a cell. Positions are in 1024 units a tile; a tile is 16 px on
 * screen.
 */
final class Grid {
    final String[] rows;
    private final boolean submerged;
    /** The top left of the view, in pixels. */
    private int viewX;
    private int viewY;

    Grid(String text) {
        Vector lines = new Vector();
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            // trim drops the '\r' of CRLF lines, and a final newline adds no empty row.
            lines.addElement(text.substring(start, end).trim());
            start = end + 1;
        }
        // Any other first line means dry. The text needs at least one line.
        submerged = "submerged".equals(lines.elementAt(0));
        rows = new String[lines.size() - 1];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = (String) lines.elementAt(i + 1);
        }
    }

    /**
     * The raw cell: its collision type in the second byte ('#' and '!' ground, '/' slope), and 3
     * in the low byte where '!' marks an edge that walkers turn at.
     */
    int tileData(int tx, int ty) {
        // A cell outside the map, or past the end of a short row, reads as open.
        if (ty < 0 || ty >= rows.length || tx < 0 || tx >= rows[ty].length()) {
            return 0;
        }
        switch (rows[ty].charAt(tx)) {
            case '#':
                return 3 << 8;
            case '!':
                return 3 << 8 | 3;
            case '/':
                return 4 << 8;
            default:
                return 0;
        }
    }

    /** The collision type at a point: 3 ground, 4 slope, 0 open. */
    int tileAt(int x, int y) {
        // Shifting by 10 gives the tile, so x 1536 is tile 1. A negative x gives a negative tile,
        // which reads as open.
        return tileData(x >> 10, y >> 10) >> 8;
    }

    int toScreenX(int x) {
        // Shifting by 6 gives pixels, 16 a tile, so 1536 becomes 24 px.
        return (x >> 6) - viewX;
    }

    int toScreenY(int y) {
        return (y >> 6) - viewY;
    }

    boolean isSubmerged() {
        return submerged;
    }

    /** Centres the view on a point, but not past the level's sides. */
    void follow(int x, int y) {
        // max is applied last, so a level narrower than the screen keeps the view at 0. The width
        // used is row 0's.
        viewX = Math.max(0, Math.min((x >> 6) - Game.screenWidth / 2,
                rows[0].length() * Game.CELL - Game.screenWidth));
        viewY = Math.max(0, Math.min((y >> 6) - Game.screenHeight / 2,
                rows.length * Game.CELL - Game.screenHeight));
    }
}

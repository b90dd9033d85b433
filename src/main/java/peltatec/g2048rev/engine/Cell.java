/*
 * A single tile: it holds its value as a power-of-two exponent, its grid coordinates and a
 * solid-colour texture with the number drawn on top. Cell size and margin are static and shared by
 * every cell, so initMeasurements must run before any cell is built. move and replace change the
 * grid coordinates at once; with shift animation on they only queue MoveTo entries, which update
 * turns into chained scene2d actions that each end in a call to onCellStop. A merge raises the
 * value, removes the absorbed cell and reports the new value to the value listener.
 */
package peltatec.g2048rev.engine;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;

import peltatec.g2048rev.PixmapTextureBundle;
import peltatec.g2048rev.Settings;
import peltatec.g2048rev.i18n.FontsProvider;
import peltatec.g2048rev.model.CellValueListener;

public class Cell extends Group {

    private static int margin;
    private static int size;
    /**
     * Indexed by value minus one; any value past the last entry uses the last colour.
     */
    private static Color[] COLORS = {Color.valueOf("eee4da"), Color.valueOf("ede0c8"),
            Color.valueOf("f2b179"), Color.valueOf("f59563"), Color.valueOf("f67c5f"),
            Color.valueOf("f65e3b"), Color.valueOf("edcf72"), Color.valueOf("edcc61"),
            Color.valueOf("edc850"), Color.valueOf("edc53f"), Color.valueOf("edc22e"),
            Color.valueOf("ff0000")};

    private CellValueListener cellValueListener;
    private CellsListener cellsListener;
    private PixmapTextureBundle ptb;
    private TextureRegion region;
    private int boardX;
    private int boardY;
    private TextActor textActor;
    private Array<MoveTo> moves;
    /**
     * Exponent shown as 2 to this power, so 1 shows "2" and 11 shows "2048".
     */
    int value;

    public static void initMeasurements(int size, int margin) {
        Cell.size = size;
        Cell.margin = margin;
    }

    public Cell(int value, int boardX, int boardY) {
        this.value = value;
        this.boardX = boardX;
        this.boardY = boardY;
        textActor = new TextActor();
        moves = new Array<MoveTo>();
        setWidth(size);
        setHeight(size);
        addActor(textActor);
        setOrigin(size / 2, size / 2);
        // Example: size 100 and margin 20 put boardX 2 at 2*120 + 20 = 260.
        setPosition(boardX * (size + margin) + margin, boardY * (size + margin) + margin);
        updateView(value);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.draw(region, getX(), getY(), getOriginX(), getOriginY(),
                getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
        super.draw(batch, parentAlpha);
    }

    public void setCellsListener(CellsListener cellsListener) {
        this.cellsListener = cellsListener;
    }

    public void setCellValueListener(CellValueListener cellValueListener) {
        this.cellValueListener = cellValueListener;
    }

    public void move(int x, int y, float duration) {
        // The duration is per grid step: 0.1 for a move from (0,1) to (3,1) gives 0.3.
        float d = duration * (Math.abs(boardX - x) + Math.abs(boardY - y));
        boardX = x;
        boardY = y;
        // Coordinates are already updated, so the grid position is current even while the
        // animation waits for update().
        if (Settings.shiftAnimation()) moves.add(new MoveTo(x, y, d));
        else setPosition(boardX * (size + margin) + margin, boardY * (size + margin) + margin);
    }

    public void replace(Cell cellToDie, float duration) {
        // The value rises at once; with animation the drawn number keeps the old value until the
        // queued view update runs.
        value++;
        boardX = cellToDie.boardX;
        boardY = cellToDie.boardY;
        if (Settings.shiftAnimation()) moves.add(new MoveTo(true, duration, cellToDie));
        else {
            setPosition(boardX * (size + margin) + margin, boardY * (size + margin) + margin);
            // This path and the animated one both need cellValueListener set beforehand.
            cellToDie.remove();
            updateView(value);
            cellValueListener.onNewValue(value);
        }
    }

    public void update() {
        // Actions.after makes each added action wait for every action already on the cell, so
        // queued moves play one after another.
        for (MoveTo move : moves) {
            // The target is read from the removed cell at update time, not when replace() ran. The
            // drawn and the reported value is that cell's value plus one, the value this merge
            // makes.
            if (move.isReplace) {
                addAction(Actions.after(Actions.moveTo(
                        move.cell.boardX * (size + margin) + margin,
                        move.cell.boardY * (size + margin) + margin,
                        move.duration)));
                addAction(Actions.after(Actions.run(new UpdateViewAction(move.cell.value + 1))));
                addAction(Actions.after(Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        move.cell.remove();
                        cellValueListener.onNewValue(move.cell.value + 1);
                    }
                })));
            } else {
                addAction(Actions.after(Actions.moveTo(
                        move.x * (size + margin) + margin,
                        move.y * (size + margin) + margin, move.duration)));
            }
            // One onCellStop per queued move, which is what Board's countdown relies on.
            addAction(Actions.after(Actions.run(new Runnable() {
                @Override
                public void run() {
                    cellsListener.onCellStop();
                }
            })));
        }
        // Clearing stops the next update from replaying these moves.
        moves.clear();
    }

    void disposeGraphics() {
        // ptb is still null only before the first updateView.
        if (ptb != null) ptb.dispose();
    }

    private void updateView(int value) {
        textActor.update(value);
        // The old texture is freed before its replacement is made, so each value change leaves one
        // live texture.
        disposeGraphics();
        Pixmap pixmap = new Pixmap(size, size, Pixmap.Format.RGBA8888);
        // The value must be at least 1, because 0 would give index -1.
        pixmap.setColor(COLORS[Math.min(value - 1, COLORS.length - 1)]);
        pixmap.fillRectangle(0, 0, size, size);
        ptb = new PixmapTextureBundle(pixmap);
        region = new TextureRegion(ptb.getTexture());
    }

    private class MoveTo {
        int x, y;
        float duration;
        boolean isReplace;
        Cell cell;

        public MoveTo(int x, int y, float duration) {
            this.x = x;
            this.y = y;
            this.duration = duration;
        }

        public MoveTo(boolean isReplace, float duration, Cell cell) {
            this.isReplace = isReplace;
            this.duration = duration;
            this.cell = cell;
        }
    }

    private class UpdateViewAction implements Runnable {
        int value;

        public UpdateViewAction(int value) {
            this.value = value;
        }

        @Override
        public void run() {
            updateView(value);
        }
    }

    private class TextActor extends Actor {

        private BitmapFontCache bitmapFontCache;
        private String text;

        public void update(int value) {
            text = Integer.toString((int) Math.pow(2, value));
            updateFontCache();
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            bitmapFontCache.draw(batch);
        }

        private void updateFontCache() {
            // Font is chosen by digit count: 1 digit uses font 0, 2 to 3 digits font 1, 4 digits
            // font 2, 5 to 8 digits font 3 on two lines, more on three lines.
            if (text.length() < 2) {
                fontCache(FontsProvider.ISTANCE.getCellFont(0));
            } else if (text.length() < 4) {
                fontCache(FontsProvider.ISTANCE.getCellFont(1));
            } else if (text.length() < 5) {
                fontCache(FontsProvider.ISTANCE.getCellFont(2));
            } else if (text.length() < 9) {
                // The split is at the middle: "65536" becomes "65\n536".
                text = new StringBuilder(text).insert(text.length() / 2, "\n").toString();
                fontCacheMultiLine(FontsProvider.ISTANCE.getCellFont(3));
            } else {
                // The second insert still reads the old text, so its +1 skips the first newline:
                // "1073741824" becomes "107\n374\n1824".
                text = new StringBuilder(text)
                        .insert(text.length() / 3, "\n")
                        .insert(text.length() * 2 / 3 + 1, "\n").toString();
                fontCacheMultiLine(FontsProvider.ISTANCE.getCellFont(4));
            }
        }

        private void fontCache(BitmapFont bitmapFont) {
            bitmapFontCache = new BitmapFontCache(bitmapFont);
            // Example: size 100 with text 40 wide and 27 high gives x = 50 - 20 = 30 and y = 50 +
            // 15 = 65.
            int x = (int) ((size / 2) - ((bitmapFont.getBounds(text).width) / 2));
            int y = (int) ((size / 2) + (bitmapFont.getBounds(text).height) / 1.8);
            bitmapFontCache.setText(text, x, y);
        }

        private void fontCacheMultiLine(BitmapFont bitmapFont) {
            bitmapFontCache = new BitmapFontCache(bitmapFont);
            int y = (int) ((size / 2) + (bitmapFont.getMultiLineBounds(text).height) / 1.8);
            // Horizontal centring comes from the alignment across the full cell width, so x stays
            // 0.
            bitmapFontCache.setMultiLineText(text, 0, y, size, BitmapFont.HAlignment.CENTER);
        }
    }
}

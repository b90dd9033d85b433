/*
 * Builds and draws the game grid as a scene2d group: it sizes cells from the given width and
 * paints one background texture with a slot for each cell. Cells are added and removed through the
 * CellsListener callbacks. A shift begins with onShiftCellsStart, which stores how many cell stops
 * to wait for and makes each cell play its queued moves; each onCellStop counts down until
 * onShiftCellsDone runs. When the game type has rotation on, that step turns the board by an angle
 * taken from the direction and turns every cell back by the same angle, and turn listeners get
 * onTurnEnd once the board's queued actions finish.
 */
package peltatec.g2048rev.engine;

import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Array;

import peltatec.g2048rev.Direction;
import peltatec.g2048rev.PixmapTextureBundle;
import peltatec.g2048rev.Settings;
import peltatec.g2048rev.i18n.FontsProvider;
import peltatec.g2048rev.model.GameType;

public class Board extends Group implements CellsListener {

    /**
     * A cell is five margins wide, so a line of n cells with n+1 gaps needs n*6+1 margins.
     */
    private final static int CELL_SIZE_TO_MARGIN = 5;

    /**
     * Number of onCellStop calls still awaited in the current shift.
     */
    private volatile int cellsInMove;
    private int currentDirection;

    @SuppressWarnings("FieldCanBeLocal")
    private PixmapTextureBundle boardPTB;
    private TextureRegion textureRegion;
    private BoardSwipeListener swipeListener;
    private Array<TurnListener> turnListeners;
    private float rotationDuration;
    private final GameType gameType;

    public Board(GameType gameType, float width) {
        this.gameType = gameType;
        final int rows = gameType.rows();
        final int cols = gameType.columns();
        // Example: width 500 on a 4x4 grid gives margin 500/25 = 20, cell size 100 and board width
        // 4*100 + 5*20 = 500; truncation can leave the board narrower than width.
        int margin = (int) (width / (Math.max(rows, cols) * (1 + CELL_SIZE_TO_MARGIN) + 1));
        int cellSize = margin * CELL_SIZE_TO_MARGIN;
        // Cell positions and cell fonts depend on these sizes, so this must run before any Cell is
        // built.
        Cell.initMeasurements(cellSize, margin);
        FontsProvider.ISTANCE.generateCellsFonts(cellSize);

        int boardWidth = cols * cellSize + (cols + 1) * margin;
        int boardHeight = rows * cellSize + (rows + 1) * margin;
        // A centred origin makes the board rotate about its middle.
        setOrigin(boardWidth / 2, boardHeight / 2);
        setSize(boardWidth, boardHeight);

        Pixmap pixmap = new Pixmap(boardWidth, boardHeight, Pixmap.Format.RGBA8888);
        pixmap.setColor(Colors.get("BUTTON_UP_COLOR"));
        pixmap.fillRectangle(0, 0, boardWidth, boardHeight);
        pixmap.setColor(Colors.get("BUTTON_DOWN_COLOR"));
        // Slots use the same offset formula that Cell uses for its position, so tiles land exactly
        // on them.
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                pixmap.fillRectangle(
                        col * (cellSize + margin) + margin,
                        row * (cellSize + margin) + margin,
                        cellSize,
                        cellSize);
            }
        }
        boardPTB = new PixmapTextureBundle(pixmap);
        textureRegion = new TextureRegion(boardPTB.getTexture());
        turnListeners = new Array<TurnListener>();

        // Read once, so a later change to the setting does not affect this board.
        rotationDuration = Settings.rotationTime();
    }

    public void dispose() {
        boardPTB.dispose();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.draw(textureRegion, getX(), getY(), getOriginX(), getOriginY(),
                getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
        // The background is drawn before the children, so cells appear on top.
        super.draw(batch, parentAlpha);
    }

    @Override
    public void onAddCell(Cell cell) {
        addActor(cell);
        cell.setCellsListener(this);
    }

    @Override
    public void onRemoveCell(Cell cell) {
        cell.disposeGraphics();
        removeActor(cell);
    }

    @Override
    public synchronized void onCellStop() {
        // onShiftCellsDone fires only when the count hits exactly zero, so the count given to
        // onShiftCellsStart must equal the onCellStop calls the cells make, one per queued move.
        if (--cellsInMove == 0) onShiftCellsDone(currentDirection);
    }

    @Override
    public void onRotationChnaged(int direction) {
        // Direction 3 becomes -1, giving -90 degrees rather than 270; direction 2 gives 180.
        int directionFixed = direction == 3 ? -1 : direction;
        setRotation(directionFixed * 90);
    }

    @Override
    public void onShiftCellsStart(int cellsInMove, int direction) {
        this.cellsInMove = cellsInMove;
        this.currentDirection = direction;
        for (TurnListener listener : turnListeners)
            listener.onTurnStart();
        // Every child is cast to Cell, so only cells may be added to this group.
        for (Actor actor : getChildren())
            ((Cell)actor).update();
    }

    @Override
    public void onShiftCellsDone(int direction) {
        if (gameType.rotationOn()) {
            int angle = directionToAngle(direction);
            // Each cell turns by the opposite angle, so it keeps its on-screen orientation while
            // the board turns.
            rotateCells(-angle);

            if (Settings.rotationAnimation()) {
                for (TurnListener listener : turnListeners)
                    listener.onTurnStart();
                if (angle != 0) {
                    // A half turn takes twice the set time: with 0.3 seconds, an angle of -180
                    // animates over 0.6.
                    float length = Math.abs(angle) > 90 ? rotationDuration * 2 : rotationDuration;
                    addAction(Actions.rotateBy(angle, length));
                }
            } else rotateBy(angle);
        }

        // Actions.after waits for the actions already on the board, such as the rotation just
        // queued, so onTurnEnd comes after it finishes.
        addAction(Actions.after(Actions.run(new Runnable() {
            @Override
            public void run() {
                for (TurnListener listener : turnListeners)
                    listener.onTurnEnd();
            }
        })));
    }

    public void setSwipeListener(BoardSwipeListener swipeListener) {
        this.swipeListener = swipeListener;
        // The gesture listener reads swipeListener at fling time.
        addListener(new BoardGestureListener());
    }

    public void addTurnListener(TurnListener turnListener) {
        turnListeners.add(turnListener);
    }

    private int directionToAngle(int direction) {
        // With fewer than four directions LEFT gives -90, RIGHT 90 and DOWN -180; any other
        // direction value is multiplied by 90 as it stands.
        if (gameType.directions() < 4) {
            if (direction == Direction.LEFT) direction = -1;
            else if (direction == Direction.RIGHT) direction = + 1;
            else if (direction == Direction.DOWN) direction = -2;
            return direction * 90;
        } else {
            // With four directions RIGHT gives -90; any other value is taken modulo 4 and
            // multiplied by 90.
            int directionFixed = direction == Direction.RIGHT ? -1 : direction;
            return (directionFixed % 4) * 90;
        }
    }

    private void rotateCells(float angle) {
        for (Actor actor : getChildren())
            ((Cell) actor).rotateBy(angle);
    }

    private class BoardGestureListener extends ActorGestureListener {
        @Override
        public void fling(InputEvent event, float velocityX, float velocityY, int button) {
            // Equal speeds fall to the vertical branch; scene2d's y axis points up, so a positive
            // velocityY means UP.
            if (Math.abs(velocityX) > Math.abs(velocityY)) {
                if (velocityX > 0) swipeListener.onSwipe(Direction.RIGHT);
                else swipeListener.onSwipe(Direction.LEFT);
            } else {
                if (velocityY > 0) swipeListener.onSwipe(Direction.UP);
                else swipeListener.onSwipe(Direction.DOWN);
            }
        }
    }

    public interface TurnListener {
        public void onTurnStart();
        public void onTurnEnd();
    }

    public interface BoardSwipeListener {
        public void onSwipe(int direction);
    }
}

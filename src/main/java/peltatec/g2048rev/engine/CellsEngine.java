/*
 * Keeps a row-major grid of Cell objects (index = row * width + column, row 0 drawn at the top)
 * and applies the sliding-and-merging rules to it, with cell values held as exponents of two. A
 * move in shiftCells slides cells, merges equal neighbours, slides again, and repeats merging
 * while cascade is on. Before a legal move the board is pushed onto a bounded undo list whose
 * GameState objects are recycled through a pool; undo pops the newest one into GameType and
 * rebuilds the grid with clear and loadGame. A rotation offset maps player directions to grid
 * directions. checkDirections recomputes the per-direction flags after throws and undos, and
 * listeners hear of added and removed cells, shifts and those flags.
 */
package peltatec.g2048rev.engine;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.RandomXS128;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.Pool;

import java.util.LinkedList;

import peltatec.g2048rev.Direction;
import peltatec.g2048rev.Settings;
import peltatec.g2048rev.model.GameState;
import peltatec.g2048rev.model.GameType;

/**
 * Game logic of the cells field: shifting, merging, throwing new numbers,
 * rotation and undo. Doesn't know anything about GUI.
 */
public class CellsEngine {
    /**
     * How many new cells throwNumbers places after each turn.
     */
    private static final int NUMBERS_PER_TURN = 1;
    /**
     * Chance that a thrown cell gets value 1 rather than 2 (see newNumber).
     */
    private static final float ONE_PROBABILITY = 0.9f;

    // game direction = (logical direction + 'rotation')%4
    private int rotation;

    /**
     * Indexed by the player's direction, not the grid direction: checkDirections undoes the
     * rotation before storing each flag, and shiftCells memorizes state only when the flag for the
     * requested direction is set.
     */
    boolean[] possibilities = new boolean[4]; // 0 - down, 1 - left, 2 - up, 3 - right
    private GameType gameType;

    private int width;
    private int height;
    private Cell[] cells;
    /**
     * Scratch list of empty indices, rebuilt by checkAvailableCells before each throw; thrown
     * indices are removed from it so no index is picked twice.
     */
    private IntArray rooms;
    /**
     * List taken from GameType, so saved states live with the game; the newest entry is last and
     * the list is capped at GameType.UNDO_DEPTH.
     */
    private LinkedList<GameState> undoMemo;

    Array<DirectionsListener> directionsListeners;
    /**
     * Animation time per cell step, chosen so that a slide across the whole board takes
     * Settings.shiftTime(); for example a shift time of 0.3 on a board 4 rows high gives 0.1 per
     * row.
     */
    private float timePerCellVert;
    private float timePerCellHor;

    private RandomXS128 random;
    private Pool<GameState> statePool;
    private CellsListener cellsListener;

    /**
     * loadGame runs before statePool exists, which works only because loading does not touch the
     * pool; it either restores saved cells or throws the starting numbers.
     */
    public CellsEngine(GameType gameType, CellsListener cellsListener) {
        this.gameType = gameType;
        this.cellsListener = cellsListener;
        this.width = gameType.columns();
        this.height = gameType.rows();

        cells = new Cell[width * height];
        rooms = new IntArray(width * height);
        this.undoMemo = gameType.getSavedStates();
        directionsListeners = new Array<DirectionsListener>();
        timePerCellVert = Settings.shiftTime()/(height - 1);
        timePerCellHor = Settings.shiftTime()/(width - 1);
        random = new RandomXS128(System.currentTimeMillis());

        loadGame();

        // Recycles GameState objects that memorizeState drops or recallState consumes, so moves
        // reuse snapshots instead of allocating new ones.
        statePool = new Pool<GameState>(GameType.UNDO_DEPTH){
            @Override
            protected GameState newObject() {
                return new GameState();
            }
        };
    }

    public void addDirectionsListener(DirectionsListener directionsListener){
        directionsListeners.add(directionsListener);
    }

    public boolean[] possibilities() {
        return possibilities;
    }

    public void throwNumbers() {
        throwNumbers(NUMBERS_PER_TURN, ONE_PROBABILITY);
    }

    /**
     * desiredDirection is the player's direction; the grid is shifted toward (rotation +
     * desiredDirection) % 4. The returned count adds slides and merges, and zero means the board
     * did not change, so no turn, rotation or listener call follows.
     */
    public int shiftCells(int desiredDirection) {
        if (possibilities[desiredDirection]) memorizeState();

        int anyMoves = 0;
        switch ((rotation + desiredDirection) % 4) {
            // Slide first so that equal cells separated by gaps become neighbours, then merge,
            // then slide again to close the holes merges leave. Example, row 1,_,1,2 moved the
            // other way (left): the slide gives 1,1,2,_, the merge joins index 1 into index 0, and
            // the second slide packs the merged cell and the 2 together.
            case Direction.DOWN:
                anyMoves += tampDown();
                anyMoves += mergeDown();
                anyMoves += tampDown();
                // Keeps merging and re-packing until a merge pass finds nothing, so pairs created
                // by earlier merges also join within the same move.
                if (gameType.cascadeOn()) {
                    for (int onesMore = mergeDown(); onesMore > 0; onesMore = mergeDown()) {
                        anyMoves += onesMore;
                        anyMoves += tampDown();
                    }
                }
                break;
            case Direction.LEFT:
                anyMoves += tampLeft();
                anyMoves += mergeLeft();
                anyMoves += tampLeft();
                if (gameType.cascadeOn()) {
                    for (int onesMore = mergeLeft(); onesMore > 0; onesMore = mergeLeft()) {
                        anyMoves += onesMore;
                        anyMoves += tampLeft();
                    }
                }
                break;
            case Direction.UP:
                anyMoves += tampUp();
                anyMoves += mergeUp();
                anyMoves += tampUp();
                if (gameType.cascadeOn()) {
                    for (int onesMore = mergeUp(); onesMore > 0; onesMore = mergeUp()) {
                        anyMoves += onesMore;
                        anyMoves += tampUp();
                    }
                }
                break;
            case Direction.RIGHT:
                anyMoves += tampRight();
                anyMoves += mergeRight();
                anyMoves += tampRight();
                if (gameType.cascadeOn()) {
                    for (int onesMore = mergeRight(); onesMore > 0; onesMore = mergeRight()) {
                        anyMoves += onesMore;
                        anyMoves += tampRight();
                    }
                }
                break;

        }

        // With animation on, the listener gets the number of moves and is expected to drive the
        // rest; otherwise the shift is reported as finished at once.
        if (anyMoves > 0) {
            gameType.increaseTurns();
            if (gameType.rotationOn()) updateRotation(desiredDirection);
            if (Settings.shiftAnimation()) {
                cellsListener.onShiftCellsStart(anyMoves, desiredDirection);
            } else {
                cellsListener.onShiftCellsDone(desiredDirection);
            }
        }
        return anyMoves;
    }

    /**
     * Returns true whenever undos remain, even when the undo list is empty and nothing changes;
     * false only when the undo count is zero. The saved state is written into GameType first, then
     * every cell is removed and the grid is rebuilt from GameType's restored cells and rotation.
     */
    public boolean undo() {
        if (gameType.undos() > 0) {
            if (undoMemo.size() > 0) {
                recallState();
                clear();
                loadGame();
                gameType.decreaseUndos();
                checkDirections();
                for (DirectionsListener listener: directionsListeners) {
                    listener.onPossibilitiesCheked(possibilities);
                }
            }
            return true;
        }else{
            return false;
        }
    }

    /**
     * Wipes GameType and the undo history, then rebuilds; loadGame throws fresh starting numbers
     * when GameType then holds no non-zero cell.
     */
    public void reset() {
        gameType.clear();
        undoMemo.clear();
        clear();
        loadGame();
    }

    /**
     * Builds a new GameState outside the pool, so the caller may keep it without it being reused.
     */
    public GameState getState() {
        GameState state = new GameState();
        state.init(gameType.score(), stateCells(), rotation, gameType.currentMax(), gameType.turns());
        return state;
    }

    /**
     * Recomputes the direction flags and pushes them to every registered listener.
     */
    public void triggerPosibilities() {
        checkDirections();
        for(DirectionsListener listener: directionsListeners){
            listener.onPossibilitiesCheked(possibilities);
        }
    }

    /**
     * Snapshot of cell values in grid order, with 0 for an empty slot.
     */
    private int[] stateCells() {
        int[] field = new int[width * height];
        for (int i = 0; i < cells.length; i++) {
            if (cells[i] != null) {
                field[i] = cells[i].value;
            } else field[i] = 0;
        }
        return field;
    }

    /**
     * The index becomes column index % width and y = height - row - 1, so row 0 gets the largest
     * y; for example width 4, height 4, index 6 gives x 2, y 2. The cell is turned by -rotation *
     * 90 degrees to match the current board rotation, and GameType is registered to hear its value
     * changes.
     */
    private Cell addCell(int index, int value) {
        Cell cell = new Cell(value, index % width, height - index / width - 1);
        cell.setCellValueListener(gameType);
        cell.rotateBy(-rotation*90);
        cells[index] = cell;
        cellsListener.onAddCell(cell);
        return cell;
    }



    /**
     * The listener is told before the slot is nulled so it still receives the cell.
     */
    private void removeCell(int cellIndex) {
        cellsListener.onRemoveCell(cells[cellIndex]);
        cells[cellIndex] = null;
    }

    /**
     * Rotation comes from GameType, and every non-zero saved entry becomes a cell. When nothing
     * was saved, the starting numbers are thrown and currentMax is raised to 2 to the power of the
     * largest thrown value; a cell of value 2 gives 4.
     */
    private void loadGame(){
        rotation = gameType.rotation();
        cellsListener.onRotationChnaged(gameType.rotation());
        boolean newGame = true;

        for (int i = 0; i < gameType.cells().length; i++) {
            if (gameType.cells()[i] != 0 ){
                addCell(i, gameType.cells()[i]);
                newGame = false;
            }
        }

        if (newGame) {
            throwNumbers(gameType.numbersOnStart(), ONE_PROBABILITY);
            for (int i = 0; i < cells.length; i++) {
                if (cells[i] != null) {
                    if ((int) (Math.pow(2, cells[i].value)) > gameType.currentMax())
                        gameType.setCurrentMax((int) (Math.pow(2, cells[i].value)));
                }
            }
        }
    }

    /**
     * Appends a pooled snapshot of the pre-move board; once the list exceeds UNDO_DEPTH the oldest
     * entry is removed and returned to the pool.
     */
    private void memorizeState(){
        GameState newState = statePool.obtain();
        newState.init(gameType.score(), stateCells(), rotation, gameType.currentMax(), gameType.turns());
        undoMemo.addLast(newState);
        if (undoMemo.size() > GameType.UNDO_DEPTH) {
            GameState toDrop = undoMemo.removeFirst();
            statePool.free(toDrop); // <- drop old state
        }
    }

    /**
     * Takes the newest snapshot, loads it into GameType, recomputes the next goal from the
     * restored maximum, then returns the snapshot to the pool.
     */
    private void recallState() {
        GameState state = undoMemo.removeLast();
        gameType.copyState(state);
        gameType.nextGoalAfterCurrentMax();
        statePool.free(state);
    }

    private void clear() {
        for (int i = 0; i < cells.length; i++) {
            if (cells[i] != null) removeCell(i);
        }
        // loadGame sets rotation again from GameType right after clear in both callers.
        rotation = 0;
    }

    /**
     * Rotation advances by the direction number modulo 4; with fewer than four directions, LEFT,
     * RIGHT and DOWN are first mapped to 3, 1 and 2. Example: rotation 3 plus mapped value 3 gives
     * 2.
     */
    private void updateRotation(int direction) {
        if (gameType.directions() < 4) {
            if (direction == Direction.LEFT) direction = 3;
            else if (direction == Direction.RIGHT) direction = 1;
            else if (direction == Direction.DOWN) direction = 2;
        }
        rotation = (rotation + direction) % 4;
    }

    /**
     * Places up to numbers cells at random distinct empty indices, stopping early once the board
     * is full; clearedCellIndex remembers the first one for the relocation step below.
     */
    private void throwNumbers(int numbers, float oneProbability) {
        checkAvailableCells();
        int clearedCellIndex = 0;
        for (int i = 1; i <= numbers && rooms.size != 0; i++) {
            int randomPlace = MathUtils.random(rooms.size - 1);
            int emptyCell = rooms.get(randomPlace);
            if (i == 1) clearedCellIndex = emptyCell;
            addCell(emptyCell, newNumber(oneProbability));
            rooms.removeIndex(randomPlace);
        }
        checkDirections();
        // with restricted directions, move the first thrown cell elsewhere if it blocks the game
        if (!possibilities[Direction.LEFT] && !possibilities[Direction.RIGHT] && hasSpace()
                &&  (gameType.directions() == 2
                    || (gameType.directions() == 3 && !possibilities[Direction.DOWN]))) {
            // rooms already excludes the thrown cells, so the first thrown cell's value is
            // re-added at another empty index and the original slot is emptied; hasSpace
            // guarantees rooms is not empty here.
            int x = MathUtils.random(rooms.size-1);
            addCell(rooms.get(x), cells[clearedCellIndex].value);
            removeCell(clearedCellIndex);
            checkDirections();
        }

        // Listeners hear the flags only after any relocation, so they see the final possibilities.
        for(DirectionsListener listener: directionsListeners){
            listener.onPossibilitiesCheked(possibilities);
        }
    }

    /**
     * Returns 1 with probability oneProbability, otherwise 2; with 0.9, about nine throws in ten
     * give 1.
     */
    private int newNumber(float oneProbability) {
        return random.nextFloat() < oneProbability ? 1 : 2;
    }

    private void checkAvailableCells() {
        rooms.clear();
        for (int i = 0; i < cells.length; i++) {
            if (cells[i] == null) {
                rooms.add(i);
            }
        }
    }

    /**
     * Each grid-direction check is stored at the player index (direction - rotation) mod 4, the
     * inverse of the mapping in shiftCells; the extra + 4 and % 4 keep the index non-negative.
     * Example: grid direction 1 with rotation 3 gives ((1 - 3) % 4 + 4) % 4 = 2.
     */
    void checkDirections() {
        possibilities[((Direction.DOWN-rotation)%4 + 4)%4] = canDown();
        possibilities[((Direction.LEFT-rotation)%4 + 4)%4] = canLeft();
        possibilities[((Direction.UP-rotation)%4 + 4)%4] = canUp();
        possibilities[((Direction.RIGHT-rotation)%4 + 4)%4] = canRight();
    }

    boolean hasSpace() {
        for (int i = 0; i < cells.length; i++) {
            if (cells[i] == null) return true;
        }
        return false;
    }

    // even modes are vertical shifts, odd modes are horizontal
    private int tampCell(int cellIndex, int tampedIndex, int mode) {
        // Moves the cell into tampedIndex when that slot is empty and returns 1; returns 0 when it
        // is occupied, which callers only hit when tampedIndex equals cellIndex, because they
        // advance tampedIndex past each cell already placed.
        if (cells[tampedIndex] == null) {
            cells[tampedIndex] = cells[cellIndex];
            cells[cellIndex] = null;
            cells[tampedIndex].move(tampedIndex % width, height - tampedIndex / width - 1,
                            (mode%2==0)?timePerCellVert:timePerCellHor);
            return 1;
        }
        return 0;
    }

    /**
     * The moving cell animates onto the target through Cell.replace, then takes the target's slot
     * while its own slot is emptied.
     */
    private void mergeEqualCells(int mergedIndex, int intoIndex, int mode) {
        cells[mergedIndex].replace(cells[intoIndex], (mode%2==0)?timePerCellVert:timePerCellHor);
        cells[intoIndex] = cells[mergedIndex];
        cells[mergedIndex] = null;
    }

    /**
     * For each row, tampedIndex is the next free slot from the left edge; every non-null cell is
     * packed into it in order. Example row _,1,_,2 moves index 1 to 0 and index 3 to 1 and returns
     * 2.
     */
    private int tampLeft() {
        int anyMoves = 0;
        for (int i = 0; i < height; i++) {
            int tampedIndex = i * width;
            for (int j = i * width; j < width * (i + 1); j++) {
                if (cells[j] != null) {
                    anyMoves += tampCell(j, tampedIndex, 1);
                    tampedIndex++;
                }
            }
        }
        return anyMoves;
    }

    /**
     * Mirror of tampLeft, packing each row toward its last index.
     */
    private int tampRight() {
        int anyMoves = 0;
        for (int i = 0; i < height; i++) {
            int tampedIndex = width * (i + 1) - 1;
            for (int j = width * (i + 1) - 1; j > width * i - 1; j--) {
                if (cells[j] != null) {
                    anyMoves += tampCell(j, tampedIndex, 3);
                    tampedIndex--;
                }
            }
        }
        return anyMoves;
    }

    /**
     * Packs each column toward row 0, stepping indices by width.
     */
    private int tampUp() {
        int anyMoves = 0;
        for (int i = 0; i < width; i++) {
            int tampedIndex = i;
            for (int j = i; j < width * height; j += width) {
                if (cells[j] != null) {
                    anyMoves += tampCell(j, tampedIndex, 2);
                    tampedIndex += width;
                }
            }
        }
        return anyMoves;
    }

    /**
     * Packs each column toward the bottom row, starting at index width * (height - 1) + column.
     */
    private int tampDown() {
        int anyMoves = 0;
        for (int i = 0; i < width; i++) {
            int tampedIndex = width * (height - 1) + i;
            for (int j = width * (height - 1) + i; j > -1; j -= width) {
                if (cells[j] != null) {
                    anyMoves += tampCell(j, tampedIndex, 0);
                    tampedIndex -= width;
                }
            }
        }
        return anyMoves;
    }

    /**
     * Scans each packed row from its second slot and stops at the first empty one. A merge empties
     * slot j, so the next cell sees an empty neighbour and cannot merge twice in one pass: 1,1,1
     * merges only the first pair.
     */
    private int mergeLeft() {
        int anyMoves = 0;
        for (int i = 0; i < height; i++) {
            for (int j = i * width + 1; j < width * (i + 1) && cells[j] != null; j++) {
                if (cells[j - 1] != null && cells[j].value == cells[j - 1].value) {
                    mergeEqualCells(j, j - 1, 1);
                    anyMoves++;
                }
            }
        }
        return anyMoves;
    }

    /**
     * Mirror of mergeLeft, starting at the second-to-last column and merging into the slot on the
     * right.
     */
    private int mergeRight() {
        int anyMoves = 0;
        for (int i = 0; i < height; i++) {
            for (int j = width * (i + 1) - 2; j > width * i - 1 && cells[j] != null; j--) {
                if (cells[j + 1] != null && cells[j].value == cells[j + 1].value) {
                    mergeEqualCells(j, j + 1, 3);
                    anyMoves++;
                }
            }
        }
        return anyMoves;
    }

    /**
     * Starts at row 1 of each column and merges a cell into the one above it.
     */
    private int mergeUp() {
        int anyMoves = 0;
        for (int i = 0; i < width; i++) {
            for (int j = width + i; j < width * height && cells[j] != null; j += width) {
                if (cells[j - width] != null && cells[j].value == cells[j - width].value) {
                    mergeEqualCells(j, j - width, 2);
                    anyMoves++;
                }
            }
        }
        return anyMoves;
    }

    /**
     * Starts at row height - 2 and walks upward, merging each cell into the one below it.
     */
    private int mergeDown() {
        int anyMoves = 0;
        for (int i = 0; i < width; i++) {
            for (int j = width * (height - 2) + i; j > -1 && cells[j] != null; j -= width) {
                if (cells[width + j] != null && cells[j].value == cells[width + j].value) {
                    mergeEqualCells(j, j + width, 0);
                    anyMoves++;
                }
            }
        }
        return anyMoves;
    }

    /**
     * Walks a row like tampLeft and mergeLeft without changing anything, returning true at the
     * first cell that would slide or the first equal adjacent pair. The pair scan stops at a gap,
     * but any gap followed by a cell has already returned true in the slide scan.
     */
    private boolean canLeft() {
        for (int i = 0; i < height; i++) {
            int tampedIndex = width * i;
            for (int j = width * i; j < width * (i + 1); j++) {
                if (cells[j] != null) {
                    if (cells[tampedIndex] == null) return true;
                    tampedIndex++;
                }
            }
            for (int j = i * width + 1; j < width * (i + 1) && cells[j] != null; j++) {
                if (cells[j - 1] != null && cells[j].value == cells[j - 1].value) return true;
            }
        }
        return false;
    }

    /**
     * Mirror of canLeft toward the right edge of each row.
     */
    private boolean canRight() {
        for (int i = 0; i < height; i++) {
            int tampedIndex = width * (i + 1) - 1;
            for (int j = width * (i + 1) - 1; j > width * i - 1; j--) {
                if (cells[j] != null) {
                    if (cells[tampedIndex] == null) return true;
                    tampedIndex--;
                }
            }
            for (int j = width * (i + 1) - 2; j > width * i - 1 && cells[j] != null; j--) {
                if (cells[j+1] != null && cells[j].value == cells[j+1].value)
                    return true;
            }
        }
        return false;
    }

    /**
     * Same checks as canLeft, applied to each column toward row 0.
     */
    private boolean canUp() {
        for (int i = 0; i < width; i++) {
            int tampedIndex = i;
            for (int j = i; j < width * height; j += width) {
                if (cells[j] != null) {
                    if (cells[tampedIndex] == null) return true;
                    tampedIndex += width;
                }
            }
            for (int j = width + i; j < width * height && cells[j] != null; j += width) {
                if (cells[j - width] != null && cells[j].value == cells[j - width].value) return true;
            }
        }
        return false;
    }

    /**
     * Same checks applied to each column toward the bottom row.
     */
    private boolean canDown() {
        for (int i = 0; i < width; i++) {
            int tampedIndex = width * (height - 1) + i;
            for (int j = width * (height - 1) + i; j > -1; j -= width) {
                if (cells[j] != null) {
                    if (cells[tampedIndex] == null) return true;
                    tampedIndex -= width;
                }
            }
            for (int j = width * (height - 2) + i; j > -1 && cells[j] != null; j -= width) {
                if (cells[width + j] != null && cells[j].value == cells[width + j].value) return true;
            }
        }
        return false;
    }

    /**
     * Receives the engine's own possibilities array, indexed by player direction.
     */
    public interface DirectionsListener {
        void onPossibilitiesCheked(boolean[] newPossibilities);
    }
}

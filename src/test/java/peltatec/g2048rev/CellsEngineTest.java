/*
 * Tests the cells engine directly on the game's thread, outside any screen, with the shift
 * animation off. Each case builds a board from exponents through GameDriver.newGame or a
 * GameState, wraps it in an engine with a silent score listener, and checks cells, score, possible
 * directions or undo history. The running game from start() is needed because boards, presets and
 * Settings live on its thread.
 */
package peltatec.g2048rev;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static peltatec.g2048rev.GameDriver.*;

import com.badlogic.gdx.math.MathUtils;

import org.junit.Before;
import org.junit.Test;

import java.util.concurrent.Callable;

import peltatec.g2048rev.engine.Board;
import peltatec.g2048rev.engine.CellsEngine;
import peltatec.g2048rev.model.GameState;
import peltatec.g2048rev.model.GameType;

/**
 * The rules of the cells engine, on a board of the running game with cell animation off.
 */
public class CellsEngineTest {

    /**
     * Reuses the one window of the run, so the engine has a graphics context and the preset files.
     */
    @Before
    public void startGame() {
        start();
    }

    /**
     * QUIET takes the score events, since no screen shows these games; 400 is the board's side
     * length.
     */
    private static CellsEngine engine(GameType type) {
        type.setScoreListener(QUIET);
        return new CellsEngine(type, new Board(type, 400));
    }

    /**
     * Animation is switched off so that shiftCells finishes its board at once, and it is switched
     * back in finally so that a failing task does not leave later screen tests without it.
     */
    private static <T> T withoutAnimation(Callable<T> task) {
        return gl(() -> {
            int animation = Settings.shiftAnimation.value;
            Settings.shiftAnimation.value = 0;
            try {
                return task.call();
            } finally {
                Settings.shiftAnimation.value = animation;
            }
        });
    }

    /**
     * Shifts once and returns the engine's state; the board is built, shifted and read on the game
     * thread in one go.
     */
    private static GameState shift(String code, int[] cells, int direction) {
        return withoutAnimation(() -> {
            CellsEngine engine = engine(newGame(code, cells));
            engine.shiftCells(direction);
            return engine.getState();
        });
    }

    @Test
    public void eachDirectionShiftsAndMergesEveryCellOnceAMoveUnlessCascading() {
        // the cells of one line, from the side moved to, for down, left, up and right
        int[][] lines = {{12, 8, 4, 0}, {0, 1, 2, 3}, {0, 4, 8, 12}, {3, 2, 1, 0}};
        // Down (line {12,8,4,0}) puts exponents 2 on cell 0, 1 on cell 4 and 1 on cell 8; the two
        // 1s merge into a 2 on cell 12 and the old 2 lands on cell 8, once, score 4.
        for (int direction = 0; direction < 4; direction++) {
            int[] line = lines[direction];
            int[] cells = new int[16];
            cells[line[1]] = 1;
            cells[line[2]] = 1;
            cells[line[3]] = 2;
            int[] expected = new int[16];
            expected[line[0]] = 2;
            expected[line[1]] = 2;
            GameState state = shift("f44b4e0", cells, direction);
            assertArrayEquals("direction " + direction, expected, state.getCells());
            assertEquals(4, state.getScore());
            // With f44b4e1 the merged 2 goes on to merge with the moved 2: cell 0 becomes 3, cell
            // 1 empties and the score is 4 for the first merge plus 8 for the second.
            if (direction == Direction.LEFT) {
                GameState cascade = shift("f44b4e1", cells, direction);
                expected[line[1]] = 0;
                expected[line[0]] = 3;
                assertArrayEquals(expected, cascade.getCells());
                assertEquals(12, cascade.getScore());
            }
        }
    }

    @Test
    public void moveChecksFollowTheRotationAndFindNoMoveOnALockedBoard() {
        // Rows from the top are 3434, 3545, 4354 and 5435: no equal neighbours in any row, and one
        // vertical pair, the 3s on cells 0 and 4. Setting cell 4 to 6 removes that pair and locks
        // the board.
        int[] verticalPair = {3, 4, 3, 4, 3, 5, 4, 5, 4, 3, 5, 4, 5, 4, 3, 5};
        int[] locked = verticalPair.clone();
        locked[4] = 6;
        boolean[][] found = withoutAnimation(() -> {
            boolean[][] possibilities = new boolean[3][];
            int[][] cells = {verticalPair, verticalPair, locked};
            for (int i = 0; i < 3; i++) {
                GameState state = new GameState();
                // Only the second run passes 1 as the third init argument.
                state.init(0, cells[i], i == 1 ? 1 : 0, 64, 0);
                CellsEngine engine = engine(new GameType("f44b4e0", preset("f44b4e0"), state, 0));
                engine.triggerPosibilities();
                possibilities[i] = engine.possibilities().clone();
            }
            return possibilities;
        });
        // Indexes follow the order down, left, up, right: the vertical pair allows down and up,
        // while the run with 1 reports left and right for the same cells.
        assertArrayEquals(new boolean[] {true, false, true, false}, found[0]);
        assertArrayEquals(new boolean[] {false, true, false, true}, found[1]);
        assertArrayEquals(new boolean[4], found[2]);
    }

    @Test
    public void aNewNumberThatBlocksTwoAndThreeDirectionGamesIsMovedElsewhere() {
        // Cell 7 is the only free cell outside the empty top row; the three rows below it hold no
        // equal neighbours.
        int[] cells = {0, 0, 0, 0, 3, 4, 3, 0, 4, 3, 4, 3, 3, 4, 3, 4};
        for (String code : new String[] {"f44b2e0", "f44b3e0", "f44b4e0"}) {
            Object[] thrown = withoutAnimation(() -> {
                CellsEngine engine = engine(newGame(code, cells));
                // places the new number on cell 7, the one that blocks
                MathUtils.random.setSeed(2);
                engine.throwNumbers();
                return new Object[] {engine.getState().getCells(), engine.possibilities()};
            });
            int[] after = (int[]) thrown[0];
            boolean[] possibilities = (boolean[]) thrown[1];
            int topRow = count(new int[] {after[0], after[1], after[2], after[3]});
            // Under f44b4e0 the number stays on cell 7 and the top row stays empty.
            if (code.equals("f44b4e0")) {
                assertTrue(after[7] != 0);
                assertEquals(0, topRow);
            } else {
                // Under the other two presets the number is not left on cell 7 but is put in the
                // top row, which keeps a left or right move open.
                assertEquals(code, 0, after[7]);
                assertEquals(code, 1, topRow);
                assertTrue(code, possibilities[Direction.LEFT] || possibilities[Direction.RIGHT]);
            }
        }
    }

    @Test
    public void undoRemembersTheLastThreeMoves() {
        int[] positions = withoutAnimation(() -> {
            GameType type = newGame("f44b4e1", 1);
            CellsEngine engine = engine(type);
            // Alternating right and left moves the single exponent between cell 0 and cell 3, so
            // each state in the history is told apart by whether cell 0 is filled.
            for (int direction : new int[] {Direction.RIGHT, Direction.LEFT, Direction.RIGHT, Direction.LEFT}) {
                engine.triggerPosibilities();
                engine.shiftCells(direction);
            }
            int[] found = new int[4];
            // All four undos return true, but the count ends at 3 and the fourth leaves the board
            // where the third did.
            for (int i = 0; i < 4; i++) {
                assertTrue(engine.undo());
                int[] cells = engine.getState().getCells();
                found[i] = cells[0] != 0 ? 0 : 3;
            }
            assertEquals(3, type.undos());
            return found;
        });
        // Undos give right (3), left (0), right (3), then right again, showing that only three
        // moves are kept.
        assertArrayEquals(new int[] {3, 0, 3, 3}, positions);
    }
}

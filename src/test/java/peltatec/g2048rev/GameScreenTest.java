/*
 * Plays the game screen through GameDriver as a user would: swipes, arrow and button clicks, the
 * back key, pause and restart of the program. Each case opens a game from exponents, lets every
 * animation finish, then compares the engine's state, the shown tiles, the screen's texts, any
 * open dialog and what the saver wrote. The cases share one window and the temporary home, so they
 * open their own game first instead of relying on what an earlier case left.
 */
package peltatec.g2048rev;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static peltatec.g2048rev.GameDriver.*;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

import peltatec.g2048rev.engine.Board;
import peltatec.g2048rev.model.GameState;
import peltatec.g2048rev.model.GameType;
import peltatec.g2048rev.model.Result;

/**
 * The jobs of the game screen, played in the running game.
 */
public class GameScreenTest {

    @Before
    public void startGame() {
        // Creates the window only on the first call of a run.
        start();
    }

    @Test
    public void startShowsTheSplashThenANewFourByFourGame() {
        // Deleting the saves and restarting makes the program behave as on a first launch.
        restart(true);
        assertTrue(firstScreen instanceof SplashScreen);
        assertTrue(gl(() -> game.getScreen() instanceof GameScreen));
        assertEquals("f44b4e1", gameType().getCode());
        assertEquals(2, count(state().getCells()));
        assertEquals(0, state().getScore());
    }

    @Test
    public void swipeShiftsMergesScoresAndThrowsANewNumber() {
        // Top row 0, 2, 1, 1 holds 1, 4, 2, 2: left merges the 2s into 4 (score 4), which merges
        // with the 4 into 8 on cell 0 (score 8), total 12; a new number then makes two.
        open("f44b4e1", 0, 2, 1, 1);
        swipe(Direction.LEFT);
        GameState state = state();
        assertEquals(3, state.getCells()[0]);
        assertEquals(2, count(state.getCells()));
        // The tiles on the board must show what the engine holds once the animation is over.
        assertArrayEquals(state.getCells(), shown());
        assertEquals(4 + 8, state.getScore());
        assertEquals(1, state.getTurns());
        List<String> texts = texts();
        assertTrue(texts.contains("Score: 12"));
        assertTrue(texts.contains("Best: 12"));
    }

    @Test
    public void movesThatCannotMoveOrThatTheGameForbidsChangeNothing() {
        // The first board cannot move left, its two numbers being different and already at the
        // edge. The second and third could move up and down, so only their preset stops them; each
        // swipe must leave the turn count at 0.
        int[][] boards = {{1, 2}, {0, 0, 0, 0, 1}, {1}};
        String[] codes = {"f44b4e0", "f44b3e0", "f44b2e0"};
        int[] directions = {Direction.LEFT, Direction.UP, Direction.DOWN};
        for (int i = 0; i < codes.length; i++) {
            open(codes[i], boards[i]);
            GameState before = state();
            swipe(directions[i]);
            assertArrayEquals(codes[i], before.getCells(), state().getCells());
            assertEquals(0, state().getTurns());
        }
    }

    @Test
    public void boardTurnsAfterAMoveAndTheArrowsFollowIt() throws Exception {
        // Only the bottom corners hold numbers, so down has no move and its arrow starts disabled.
        open("f44b3e0", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 1);
        assertTrue(gl(() -> arrow(Direction.DOWN).isDisabled()));
        click(() -> arrow(Direction.LEFT));
        assertEquals(3, state().getRotation());
        // The board is turned by -90 degrees and each tile by the opposite amount; a sum close to
        // a multiple of 360 means the numbers stay upright.
        assertTrue(gl(() -> {
            Board board = find(Board.class);
            boolean upright = Math.abs(board.getRotation() + 90) < 0.1f;
            for (Actor cell : board.getChildren()) {
                upright &= Math.abs(Math.IEEEremainder(board.getRotation() + cell.getRotation(), 360)) < 0.1;
            }
            return upright;
        }));
        assertFalse(gl(() -> arrow(Direction.DOWN).isDisabled()));
        boolean[] possibilities = gl(() -> engine().possibilities());
        // After the turn each arrow is disabled exactly when the engine finds no move in its
        // direction.
        for (int direction : new int[] {Direction.DOWN, Direction.LEFT, Direction.RIGHT}) {
            Button arrow = gl(() -> arrow(direction));
            assertEquals(!possibilities[direction], arrow.isDisabled());
        }
    }

    @Test
    public void undoTakesBackTheLastMoveAndSpendsOneUndo() {
        open("f44b4e1", 0, 1, 0, 1);
        GameState before = state();
        swipe(Direction.LEFT);
        // f44b4e1 starts with six undos; the undo restores the cells and takes away the score of 4
        // the merge gave.
        click("Undo 6");
        assertArrayEquals(before.getCells(), state().getCells());
        assertEquals(0, state().getScore());
        assertEquals(5, gameType().undos());
        assertTrue(texts().contains("Undo 5"));

        // f44b4e0 has no undos, so the button only opens a message that OK closes.
        open("f44b4e0", 0, 1, 0, 1);
        click("Undo 0");
        assertTrue(texts().contains("No more undos"));
        click("OK");
        assertNull(dialog());
    }

    @Test
    public void restartRecordsTheResultAndStartsANewGameUnlessCancelled() {
        open("f44b4e0", 1, 1);
        swipe(Direction.LEFT);
        // Cancel must leave the score of 4 and record no result.
        click("Restart");
        click("Cancel");
        assertEquals(4, state().getScore());
        assertEquals(0, gameType().results().size);

        click("Restart");
        // The finished game's score is recorded before the new game starts with a zero score and
        // two numbers.
        click("OK");
        assertEquals(1, gameType().results().size);
        assertEquals(4, gameType().results().get(0).getScore());
        assertEquals(0, state().getScore());
        assertEquals(0, state().getTurns());
        assertEquals(2, count(state().getCells()));
    }

    @Test
    public void reachingTheGoalOpensTheWinDialogAndPlayForSetsTheNextGoal() {
        // Two 2^10 tiles merge into 2048, which reaches the goal.
        open("f44b4e0", 10, 10);
        swipe(Direction.LEFT);
        assertTrue(texts().contains("Congratulations!\nYou reached 2048"));
        click("Play for 4096");
        assertEquals(4096, gameType().getCurrentGoal());
        assertTrue(texts().contains("4096"));
        assertNull(dialog());
    }

    @Test
    public void closingTheWinDialogWithBackOrTheBackKeyLetsPlayGoOn() {
        for (boolean key : new boolean[] {false, true}) {
            // Cell 4 holds a number, so after the win a right swipe still has a move; two turns
            // show that the second swipe was played.
            open("f44b4e0", 10, 10, 0, 0, 1);
            swipe(Direction.LEFT);
            if (key) gl(() -> stage().keyDown(Keys.BACK));
            else click("Back");
            idle();
            swipe(Direction.RIGHT);
            assertNull(dialog());
            assertEquals(2, state().getTurns());
        }
    }

    @Test
    public void noMoveLeftOpensTheLoseDialog() {
        // Only cell 15 is free; after the right shift the new number fills the last gap and no
        // move remains. Back with no "Play for" button marks the lose dialog.
        open("f44b4e0", 3, 4, 3, 4, 4, 3, 4, 3, 3, 4, 3, 4, 5, 6, 5, 0);
        assertNull(dialog());
        swipe(Direction.RIGHT);
        assertNotNull(dialog());
        List<String> texts = texts();
        assertTrue(texts.contains("Back"));
        assertFalse(texts.contains("Play for 4096"));
    }

    @Test
    public void loseNeedsEveryAllowedDirectionBlocked() {
        int[] topEmpty = {0, 0, 0, 0, 3, 4, 3, 4, 4, 3, 4, 3, 3, 4, 3, 4};
        int[] bottomEmpty = {3, 4, 3, 4, 4, 3, 4, 3, 3, 4, 3, 4, 0, 0, 0, 0};
        // Opening alone runs the lose check. The same full board with the top row empty is lost
        // under one preset and not under another, and the bottom-empty board likewise, so only the
        // moves a preset permits count.
        open("f44b4e0", topEmpty);
        assertNull(dialog());
        open("f44b3e0", topEmpty);
        assertNotNull(dialog());
        open("f44b3e0", bottomEmpty);
        assertNull(dialog());
        open("f44b2e0", bottomEmpty);
        assertNotNull(dialog());
    }

    @Test
    public void leavingPausingAndClosingSaveTheGame() {
        // The stored result of score 64 shows that the results list comes back with the game.
        GameType type = newGame("f44b4e1", 1, 1, 1, 1);
        type.addResult(new Result(64, 16, 20, 0, 1000));
        open(type);
        swipe(Direction.LEFT);
        swipe(Direction.LEFT);
        click("Undo 6");
        GameState played = state();

        // Leaving for another board size and coming back must reload the played game, not start a
        // new one.
        click("Menu");
        click("5x5");
        click("<<");
        assertEquals("f55b4e1", gameType().getCode());
        click("Menu");
        click("4x4");
        click("<<");
        assertSameGame(played);

        // Pause alone must write the game, as the saver's load shows.
        gl(() -> game.pause());
        GameType saved = gl(() -> SerializeGameSaver.INSTANCE.load("f44b4e1"));
        assertArrayEquals(played.getCells(), saved.cells());

        // Restarting without deleting saves must reopen the same game.
        restart(false);
        assertSameGame(played);
    }

    @Test
    public void playTimeIsCountedOnceWhenTheGameIsLeftAfterAPauseOrARestart() throws Exception {
        for (boolean pause : new boolean[] {true, false}) {
            long start = System.currentTimeMillis();
            open("f44b4e0", 1);
            Thread.sleep(1000);
            if (pause) {
                gl(() -> game.pause());
            } else {
                click("Restart");
                click("OK");
            }
            click("Menu");
            long time = gl(() -> SerializeGameSaver.INSTANCE.load("f44b4e0").time());
            // At least the second of sleep and no more than the wall time since opening: counting
            // the time on both the pause or restart and the leave would exceed the upper bound.
            assertTrue(time + " ms counted", time >= 1000 && time <= System.currentTimeMillis() - start);
        }
    }

    private static void assertSameGame(GameState played) {
        assertEquals("f44b4e1", gameType().getCode());
        assertArrayEquals(played.getCells(), state().getCells());
        assertEquals(played.getScore(), state().getScore());
        // Six undos at start, minus the one spent before saving.
        assertEquals(5, gameType().undos());
        assertEquals(64, gameType().results().get(0).getScore());
    }
}

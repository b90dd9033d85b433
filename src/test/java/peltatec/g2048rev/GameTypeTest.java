/*
 * Checks the goal sequence and the result list of GameType on 4x4 games built straight from a
 * preset, without starting the game. The game helper builds each game and sets its score listener
 * before returning it. Each test then drives the game through its own methods and reads back the
 * goals or the results.
 */
package peltatec.g2048rev;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import peltatec.g2048rev.model.GamePreset;
import peltatec.g2048rev.model.GameType;
import peltatec.g2048rev.model.Result;

/**
 * Goals and results of a game type.
 */
public class GameTypeTest {

    /**
     * The direction count is spliced into the preset code, so 3 gives "f44b3e1". The row, column
     * and direction fields are set to match that code.
     */
    private static GameType game(int directions) {
        GamePreset preset = new GamePreset();
        preset.setCode("f44b" + directions + "e1");
        preset.setRows(4);
        preset.setColumns(4);
        preset.setDirections(directions);
        preset.setCanUndo(true);
        GameType type = GameType.createDefaultGame(preset);
        type.setScoreListener(GameDriver.QUIET);
        return type;
    }

    @Test
    public void goalsStartFromTheWinGoalScaledByTheDirections() {
        // The array is indexed by direction count, and slots 0 and 1 go unused. With a win goal of
        // 2048, two directions start at 512, three at 1024 and four at 2048. For every count the
        // last goal is 1 << 28.
        int[] firstGoals = {0, 0, 512, 1024, 2048};
        for (int directions = 2; directions <= 4; directions++) {
            GameType type = game(directions);
            type.initGoals(2048);
            assertEquals(firstGoals[directions], type.getCurrentGoal());
            assertEquals(firstGoals[directions], type.goals()[0]);
            assertEquals(1 << 28, type.goals()[type.goals().length - 1]);
        }
        // A game whose max tile is already 4096 starts at 8192, the first goal above that max.
        GameType reached = game(4);
        reached.setCurrentMax(4096);
        reached.initGoals(2048);
        assertEquals(8192, reached.getCurrentGoal());
    }

    @Test
    public void nextGoalStepsOnAndWrapsAfterTheLast() {
        GameType type = game(4);
        type.initGoals(2048);
        assertEquals(4096, type.getNextGoal());
        type.nextGoal();
        assertEquals(4096, type.getCurrentGoal());
        // From the last goal, 1 << 28, the next goal wraps to 2048, the first goal of a
        // four-direction game.
        type.setCurrentGoal(1 << 28);
        assertEquals(2048, type.getNextGoal());
        type.nextGoal();
        assertEquals(2048, type.getCurrentGoal());
    }

    @Test
    public void resultsKeepTheBest128NonZeroScoresBestFirst() {
        GameType type = game(4);
        // A result with a score of zero adds nothing to the list.
        type.processResult();
        assertEquals(0, type.results().size);
        type.increaseScore(100);
        type.processResult();
        type.increaseScore(200);
        // Two undos taken before the second result are recorded as that result's undosDone.
        type.decreaseUndos();
        type.decreaseUndos();
        type.processResult();
        assertEquals(300, type.results().get(0).getScore());
        assertEquals(2, type.results().get(0).getUndosDone());
        assertEquals(100, type.results().get(1).getScore());

        // Together with the 300 and the 100, these 126 fillers fill the list to 128.
        for (int i = 0; i < 126; i++) {
            type.addResult(new Result(50, 4, 1, 0, 0));
        }
        // Adding the difference sets the score to exactly 30. As a 129th result it is worse than
        // all 128, so the size stays 128 and peek still reads a 50.
        type.increaseScore(30 - type.score());
        type.processResult();
        assertEquals(128, type.results().size);
        assertEquals(50, type.results().peek().getScore());
        // A score of 1000 enters first while the size stays at 128.
        type.increaseScore(1000 - type.score());
        type.processResult();
        assertEquals(128, type.results().size);
        assertEquals(1000, type.results().first().getScore());
    }
}

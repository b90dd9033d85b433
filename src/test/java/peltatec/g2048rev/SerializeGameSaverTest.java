/*
 * Round-trips games through SerializeGameSaver.INSTANCE inside the started game, calling save and
 * load within gl. One test loads a code that was never saved; the other saves a game and loads it
 * back by its code.
 */
package peltatec.g2048rev;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static peltatec.g2048rev.GameDriver.*;

import org.junit.Before;
import org.junit.Test;

import peltatec.g2048rev.model.GameType;
import peltatec.g2048rev.model.Result;

/**
 * Saving and loading games through the running game's preferences.
 */
public class SerializeGameSaverTest {

    @Before
    public void startGame() {
        start();
    }

    @Test
    public void anUnsavedGameStartsNewFromItsPreset() {
        // The code f66b2e1 has never been saved, so the game built from it is empty. It has 36
        // zero cells for a 6x6 board, 2 directions, easy mode and 6 undos.
        GameType type = gl(() -> SerializeGameSaver.INSTANCE.load("f66b2e1"));
        assertEquals("f66b2e1", type.getCode());
        assertArrayEquals(new int[36], type.cells());
        assertEquals(6, type.rows());
        assertEquals(2, type.directions());
        assertTrue(type.isEasy());
        assertEquals(6, type.undos());
    }

    @Test
    public void aSavedGameReadsBackWithThePresetOfItsJson() {
        GameType type = newGame("f66b4e0", 1, 2, 3);
        type.initGoals(2048);
        type.increaseScore(12);
        type.addResult(new Result(40, 8, 9, 0, 100));
        type.addResult(new Result(80, 16, 12, 0, 200));
        // Save and load run in one gl block, so load reads what save has just written.
        GameType loaded = gl(() -> {
            SerializeGameSaver.INSTANCE.save(type);
            return SerializeGameSaver.INSTANCE.load("f66b4e0");
        });
        assertArrayEquals(type.cells(), loaded.cells());
        assertEquals(12, loaded.score());
        assertEquals(2048, loaded.getCurrentGoal());
        // The loaded e0 game has 0 undos, and its results come back best first.
        assertEquals(0, loaded.undos());
        assertEquals(80, loaded.results().get(0).getScore());
        assertEquals(40, loaded.results().get(1).getScore());
        assertEquals(6, loaded.rows());
        assertEquals(4, loaded.directions());
    }
}

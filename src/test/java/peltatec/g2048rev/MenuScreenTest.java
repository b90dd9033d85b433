/*
 * Drives the running game through GameDriver: each test starts it, opens a game, clicks labelled
 * actors and checks the screen, the visible texts or Settings. Reads of screen and actor state are
 * wrapped in gl, which returns the lambda's value. restart(false) is used to check that chosen
 * settings and the language come back after a restart.
 */
package peltatec.g2048rev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static peltatec.g2048rev.GameDriver.*;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import peltatec.g2048rev.i18n.Language;
import peltatec.g2048rev.model.GameType;
import peltatec.g2048rev.model.Result;

/**
 * The jobs of the menu, highscores and help screens, played in the running game.
 */
public class MenuScreenTest {

    @Before
    public void startGame() {
        start();
    }

    @Test
    public void chosenOptionsStartThatGameAndShowItsHighscores() {
        open("f44b4e1", 1, 1);
        click("Menu");
        // The opened game ends in e1, so clicking Easy flips it to e0. Together with 5x5 and 3
        // directions this gives the code "f55b3e0".
        click("5x5");
        click("3");
        click("Easy");
        click("<<");
        assertEquals("f55b3e0", Settings.currentGame);
        GameType type = gameType();
        assertEquals("f55b3e0", type.getCode());
        assertEquals(5, type.rows());
        assertEquals(3, type.directions());
        assertFalse(type.isEasy());

        click("Menu");
        click("Highscores");
        assertTrue(gl(() -> game.getScreen() instanceof HighscoresScreen));
        // The highscores screen names the board size and the mode of the current game.
        assertTrue(texts().containsAll(Arrays.asList("Board 5x5", "Normal")));
    }

    @Test
    public void languageButtonsSwitchEveryTextAndTheChoiceIsKept() {
        open("f44b4e1");
        click("Menu");
        // ">" steps the language forward to Russian and "<" steps it back to English.
        click(">");
        List<String> texts = texts();
        assertTrue(texts.containsAll(Arrays.asList("Русский", "Режим", "Стрелки", "Поле", "Лёгкий", "Звук")));
        assertFalse(texts.contains("Mode"));
        click("<");
        assertTrue(texts().containsAll(Arrays.asList("English", "Mode", "Arrows", "Board", "Easy", "Sound")));
        click(">");
        click("<<");
        // After going back, the game screen's own buttons are shown in Russian as well.
        assertTrue(texts().containsAll(Arrays.asList("Заново", "Меню", "Помощь")));

        restart(false);
        assertEquals(Language.RUSSIAN, Settings.language);
        assertTrue(texts().contains("Заново"));
    }

    @Test
    public void settingsFlipStepAndRepeatAndComeBackAfterARestart() {
        open("f44b4e1");
        click("Menu");
        // One click on the actor at offset 1 beside "Animate cells" turns it to "No". The actor at
        // offset 3 beside "Volume" raises it one step, and offset 2 shows the value, 55.
        click(() -> beside("Animate cells", 1));
        click(() -> beside("Volume", 3));
        click(() -> beside("Shift time", 1));
        assertEquals("No", gl(() -> text(beside("Animate cells", 1))));
        assertEquals("55", gl(() -> text(beside("Volume", 2))));
        assertEquals("0.15", gl(() -> text(beside("Shift time", 2))));
        // Holding the touch repeats the step until the value reaches at least 6. Releasing it
        // stops the repeat, and the value reached is kept for the check after the restart.
        touch(() -> beside("Rotation time", 3), true);
        waitFor(() -> Settings.rotationTime.value >= 6);
        touch(() -> beside("Rotation time", 3), false);
        int rotationTime = Settings.rotationTime.value;
        click("<<");

        restart(false);
        assertFalse(Settings.shiftAnimation());
        assertEquals(0.55f, Settings.volume(), 1e-6f);
        assertEquals(0.15f, Settings.shiftTime(), 1e-6f);
        // The stored value is scaled by 0.1, so 6 reads back as 0.6.
        assertEquals(rotationTime * 0.1f, Settings.rotationTime(), 1e-6f);
        // Puts back the values changed here so that later tests start from the same settings.
        gl(() -> {
            Settings.shiftAnimation.value = 1;
            Settings.volume.value = 50;
            Settings.shiftTime.value = 4;
            Settings.rotationTime.value = 3;
        });
    }

    @Test
    public void highscoresListResultsBestFirstWithTheCurrentGameInRedAtItsPlace() {
        // The stored results are 300 and 100 and the current score is 200. The current game should
        // therefore rank second, between them.
        GameType type = newGame("f44b4e0", 1, 1);
        type.addResult(new Result(100, 8, 10, 0, 0));
        type.addResult(new Result(300, 32, 30, 0, 0));
        type.increaseScore(200);
        open(type);
        click("Menu");
        click("Highscores");
        List<String> texts = texts();
        assertTrue(texts.indexOf("300") < texts.indexOf("100"));
        // The red labels are collected in actor order. Their first two are the current game's
        // rank, 2, and its score, 200.
        List<String> red = gl(() -> {
            List<String> found = new ArrayList<String>();
            for (Actor actor : actors()) {
                if (actor instanceof Label && ((Label) actor).getStyle().fontColor.equals(Color.RED)) {
                    found.add(text(actor));
                }
            }
            return found;
        });
        assertEquals(Arrays.asList("2", "200"), red.subList(0, 2));
        assertTrue(texts.indexOf("200") < texts.indexOf("300"));
    }

    @Test
    public void helpShowsTheHelpTextAndLeadsBack() {
        open("f44b4e1");
        click("Help");
        assertTrue(gl(() -> game.getScreen() instanceof HelpScreen));
        // The label text must equal the helpText string looked up through Settings.
        assertTrue(texts().contains(gl(() -> Settings.getString("helpText"))));
        click("<<");
        assertTrue(gl(() -> game.getScreen() instanceof GameScreen));
    }
}

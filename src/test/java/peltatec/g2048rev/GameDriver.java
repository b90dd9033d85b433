package peltatec.g2048rev;

import static org.junit.Assert.fail;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Json;

import org.junit.Assume;
import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import peltatec.g2048rev.engine.Board;
import peltatec.g2048rev.engine.CellsEngine;
import peltatec.g2048rev.i18n.FontsProvider;
import peltatec.g2048rev.i18n.Language;
import peltatec.g2048rev.model.GamePreset;
import peltatec.g2048rev.model.GameState;
import peltatec.g2048rev.model.GameType;

/**
 * Runs the real game in a 480x800 window, one for all the tests of a run, and drives its screens
 * through their stages as a user does. Its saves go to a temporary home.
 */
final class GameDriver {

    static TwoNGame game;
    /** The screen that the last start showed first. */
    static Screen firstScreen;
    private static LwjglApplication app;
    /** A score listener for games that no screen shows. */
    static final GameType.ScoreListener QUIET = new GameType.ScoreListener() {
        public void onScoreChanged(int score) {
        }

        public void onGoalChanged(int newGoal) {
        }

        public void onUndosChanged(int undos) {
        }
    };

    private GameDriver() {
    }

    static void start() {
        String arch = System.getProperty("os.arch");
        Assume.assumeTrue("libGDX 1.5.5 has desktop natives for x86 and x86-64 only",
                arch.equals("x86") || arch.equals("amd64"));
        if (app != null) return;
        if (Gdx.app == null) {
            try {
                System.setProperty("user.home", Files.createTempDirectory("g2048rev-home").toString());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
        config.width = 480;
        config.height = 800;
        config.forceExit = false;
        game = new TwoNGame(new AndroidFloatFormatter(), SerializeGameSaver.INSTANCE);
        app = new LwjglApplication(game, config);
        firstScreen = gl(() -> game.getScreen());
        waitFor(() -> game.getScreen() instanceof GameScreen);
        idle();
    }

    /** Closes the program as its window does and starts it again, with no saves if clean. */
    static void restart(boolean clean) {
        app.stop();
        app = null;
        try {
            // LWJGL keeps the closed window's size and libGDX then skips setting it again
            Display.setDisplayMode(new DisplayMode(480, 800));
        } catch (LWJGLException e) {
            throw new RuntimeException(e);
        }
        if (clean) {
            File[] saves = new File(System.getProperty("user.home"), ".prefs").listFiles();
            for (File save : saves == null ? new File[0] : saves) save.delete();
        }
        start();
    }

    /** Runs the task on the game's thread between two frames. */
    static <T> T gl(Callable<T> task) {
        FutureTask<T> future = new FutureTask<T>(task);
        Gdx.app.postRunnable(future);
        try {
            return future.get(30, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            if (e.getCause() instanceof Error) throw (Error) e.getCause();
            throw new RuntimeException(e.getCause());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static void gl(Runnable task) {
        gl(() -> {
            task.run();
            return null;
        });
    }

    static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!gl(condition)) {
            if (System.currentTimeMillis() > end) fail("timed out");
        }
    }

    /** Waits until nothing on the screen moves any more. */
    static void idle() {
        waitFor(() -> !busy(stage().getRoot()));
    }

    private static boolean busy(Actor actor) {
        if (actor.getActions().size > 0) return true;
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                if (busy(child)) return true;
            }
        }
        return false;
    }

    static Stage stage() {
        return (Stage) Gdx.input.getInputProcessor();
    }

    /** Every actor of the current screen, parents before their children. */
    static List<Actor> actors() {
        List<Actor> actors = new ArrayList<Actor>();
        collect(stage().getRoot(), actors);
        return actors;
    }

    private static void collect(Actor actor, List<Actor> actors) {
        actors.add(actor);
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) collect(child, actors);
        }
    }

    static String text(Actor actor) {
        if (actor instanceof TextButton) return ((TextButton) actor).getText().toString();
        if (actor instanceof ImageTextButton) return ((ImageTextButton) actor).getText().toString();
        if (actor instanceof Label) return ((Label) actor).getText().toString();
        return null;
    }

    /** The texts of the current screen's buttons and labels, in drawing order. */
    static List<String> texts() {
        return gl(() -> {
            List<String> texts = new ArrayList<String>();
            for (Actor actor : actors()) {
                if (text(actor) != null) texts.add(text(actor));
            }
            return texts;
        });
    }

    static Actor find(String text) {
        for (Actor actor : actors()) {
            if (text.equals(text(actor))) return actor;
        }
        return null;
    }

    static <T extends Actor> T find(Class<T> type) {
        for (Actor actor : actors()) {
            if (type.isInstance(actor)) return type.cast(actor);
        }
        return null;
    }

    static void click(String text) {
        click(() -> find(text));
    }

    static void click(Callable<Actor> target) {
        touch(target, true);
        touch(target, false);
        idle();
    }

    /** Puts a finger on the middle of the target, scrolled into view, or lifts it. */
    static void touch(Callable<Actor> target, boolean down) {
        gl(() -> {
            Actor actor = target.call();
            if (actor == null) {
                List<String> texts = new ArrayList<String>();
                for (Actor shown : actors()) texts.add(text(shown));
                fail("not on " + game.getScreen() + ": " + texts);
            }
            for (Actor parent = actor.getParent(); parent != null; parent = parent.getParent()) {
                if (parent instanceof ScrollPane) {
                    ScrollPane pane = (ScrollPane) parent;
                    Vector2 place = actor.localToAscendantCoordinates(pane.getWidget(), new Vector2());
                    pane.scrollTo(place.x, place.y, actor.getWidth(), actor.getHeight());
                    pane.updateVisualScroll();
                }
            }
            return null;
        });
        gl(() -> {
            Actor actor = target.call();
            Vector2 point = stage().stageToScreenCoordinates(
                    actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
            if (down) stage().touchDown((int) point.x, (int) point.y, 0, Buttons.LEFT);
            else stage().touchUp((int) point.x, (int) point.y, 0, Buttons.LEFT);
            return null;
        });
    }

    /** The actor that stands offset places after the one of that text in its table row. */
    static Actor beside(String text, int offset) {
        Actor actor = find(text);
        return actor.getParent().getChildren().get(actor.getParent().getChildren().indexOf(actor, true) + offset);
    }

    @SuppressWarnings("unchecked")
    static Button arrow(int direction) throws Exception {
        return ((IntMap<Button>) field(game.getScreen(), "arrows")).get(direction);
    }

    /** A fling across the board toward the direction, then waits for the turn to end. */
    static void swipe(int direction) {
        gl(() -> {
            float speed = 1000;
            float x = direction == Direction.LEFT ? -speed : direction == Direction.RIGHT ? speed : 0;
            float y = direction == Direction.DOWN ? -speed : direction == Direction.UP ? speed : 0;
            for (EventListener listener : find(Board.class).getListeners()) {
                if (listener instanceof ActorGestureListener) {
                    ((ActorGestureListener) listener).fling(new InputEvent(), x, y, Buttons.LEFT);
                }
            }
        });
        idle();
    }

    static Dialog dialog() {
        return gl(() -> find(Dialog.class));
    }

    static GamePreset preset(String code) {
        return new Json().fromJson(GamePreset.class, Gdx.files.internal("presets/" + code + ".json"));
    }

    /** A new game of that code whose cells, row by row from the top, hold these exponents. */
    static GameType newGame(String code, int... cells) {
        GameType type = GameType.createDefaultGame(preset(code));
        int max = 0;
        for (int i = 0; i < cells.length; i++) {
            type.cells()[i] = cells[i];
            max = Math.max(max, 1 << cells[i]);
        }
        type.setCurrentMax(max);
        return type;
    }

    /** Saves the game and opens it in English, as the menu's "<<" opens the current game. */
    static void open(GameType type) {
        gl(() -> {
            if (Settings.language != Language.ENGLISH) {
                Settings.changeLanguage(Language.ENGLISH);
                FontsProvider.clear();
            }
            SerializeGameSaver.INSTANCE.save(type);
            Settings.currentGame = type.getCode();
            game.setScreen(new GameScreen(game, true));
        });
        idle();
    }

    static void open(String code, int... cells) {
        open(newGame(code, cells));
    }

    /** The game of the current game screen. */
    static GameType gameType() {
        return gl(() -> (GameType) field(game.getScreen(), "gameType"));
    }

    /** The engine of the current game screen; call it on the game's thread. */
    static CellsEngine engine() throws Exception {
        return (CellsEngine) field(game.getScreen(), "engine");
    }

    /** The board as the engine holds it now. */
    static GameState state() {
        return gl(() -> engine().getState());
    }

    /** The board as its tiles show it, in the engine's order. */
    static int[] shown() {
        return gl(() -> {
            GameType type = (GameType) field(game.getScreen(), "gameType");
            int[] cells = new int[type.rows() * type.columns()];
            for (Actor cell : find(Board.class).getChildren()) {
                int row = type.rows() - 1 - (Integer) field(cell, "boardY");
                cells[row * type.columns() + (Integer) field(cell, "boardX")] = (Integer) field(cell, "value");
            }
            return cells;
        });
    }

    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static int count(int[] cells) {
        int count = 0;
        for (int cell : cells) {
            if (cell != 0) count++;
        }
        return count;
    }
}

/*
 * Application entry point that owns the shared SpriteBatch and the injected formatter and saver;
 * create starts the splash screen, loads settings and queues asset loading, and dispose saves
 * settings and releases resources.
 */
package peltatec.g2048rev;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.I18NBundle;

import peltatec.g2048rev.i18n.FontsProvider;
import peltatec.g2048rev.model.GameSaver;
import peltatec.g2048rev.util.FloatFormatter;

public class TwoNGame extends Game {

    private final FloatFormatter floatFormatter;
    private final GameSaver gameSaver;
    
    SpriteBatch batch;

    public TwoNGame(final FloatFormatter floatFormatter, final GameSaver gameSaver) {
        this.floatFormatter = floatFormatter;
        this.gameSaver = gameSaver;
    }

    /**
     * Variant that also records the banner height in GlobalValues.
     */
    public TwoNGame(final FloatFormatter floatFormatter, final GameSaver gameSaver, final int bannerHeight) {
        this(floatFormatter, gameSaver);
        GlobalValues.BANNER_HEIGHT = bannerHeight;
    }

    public FloatFormatter getFloatFormatter() {
        return floatFormatter;
    }
    
    @Override
    public void create() {
        // Created before the splash screen, because its render draws with this batch.
        batch = new SpriteBatch();
        setScreen(new SplashScreen(this));
        I18NBundle.setSimpleFormatter(true);
        Settings.load(floatFormatter);
        // The queued loading is then advanced by SplashScreen calling Assets.update each frame.
        Assets.queueLoading();
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void dispose() {
        // super.dispose hides the current screen first; settings are saved before the assets,
        // fonts and the batch are released.
        super.dispose();
        Settings.save();
        Assets.clear();
        FontsProvider.clear();
        batch.dispose();
    }

   public GameSaver getGameSaver() {
        return gameSaver;
    }
}

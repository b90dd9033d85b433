/*
 * First screen shown: each frame it draws a centred loading label while polling Assets, and once
 * loading finishes it initialises the assets, generates fonts and switches to the game screen.
 */
package peltatec.g2048rev;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

import peltatec.g2048rev.i18n.FontsProvider;

public class SplashScreen implements Screen {

    private static final String LOADING = "LOADING";
    private final TwoNGame twoNGame;
    private BitmapFont font;
    private float x, y;

    public SplashScreen(final TwoNGame twoNGame) {
        this.twoNGame = twoNGame;
        // Banner height depends on screen height: taller than 720 pixels gets 90, anything else
        // 50.
        if (Gdx.graphics.getHeight() > 720) {
            GlobalValues.BANNER_HEIGHT_DIPS = 90;
        } else {
            GlobalValues.BANNER_HEIGHT_DIPS = 50;
        }
        font = new BitmapFont();
        font.scale(2);
        // Measured after scaling, so the scaled text is the part that gets centred.
        x = (Gdx.graphics.getWidth() - font.getBounds(LOADING).width) / 2;
        y = Gdx.graphics.getHeight() / 2;
    }

    @Override
    public void show() {
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0.733f, 0.678f, 0.627f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        twoNGame.batch.begin();
        font.draw(twoNGame.batch, LOADING, x, y);
        twoNGame.batch.end();
        if (Assets.update()) {
            Assets.init();
            FontsProvider.ISTANCE.generateOtherScreensFonts();
            // setScreen hides this screen, and hide then disposes the font.
            twoNGame.setScreen(new GameScreen(twoNGame, true));
        }
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
        dispose();
    }

    @Override
    public void dispose() {
        font.dispose();
    }
}

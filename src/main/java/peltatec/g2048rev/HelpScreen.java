/*
 * Shows a scrolling help page: the constructor builds a stage with a ScreenViewport, reads its
 * size, lays out a back button and wrapped help text in a scroll pane above the banner strip, then
 * routes input to the stage. Both the device back key and the "<<" button replace this screen with
 * a new GameScreen. hide() disposes the stage and the scroll-knob texture, so an instance is not
 * shown again.
 */
package peltatec.g2048rev;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import peltatec.g2048rev.i18n.FontsProvider;

public class HelpScreen implements Screen {

    public HelpScreen(TwoNGame twoNGame) {

        this.twoNGame = twoNGame;
        // Catching the back key stops the system from acting on it, so the stage's keyDown below
        // can turn it into navigation.
        Gdx.input.setCatchBackKey(true);
        stage = new Stage(new ScreenViewport()) {
            @Override
            public boolean keyDown(int keyCode) {
                if (keyCode == Input.Keys.BACK)
                    HelpScreen.this.twoNGame.setScreen(new GameScreen(HelpScreen.this.twoNGame, false));
                // Returning false leaves the key event unhandled for the stage, even after the
                // screen switch.
                return false;
            }
        };

        // The size must be read before createInterface, which derives padding, fonts and layout
        // from it; resize does not re-read these fields.
        width = stage.getWidth();
        height = stage.getHeight();

        bannerHeight = GlobalValues.BANNER_HEIGHT;

        createInterface();
        Gdx.input.setInputProcessor(stage);
    }

    @Override
    public void render(float delta) {
        stage.act();
        Gdx.gl.glClearColor(
                BACKGROUND_RED, BACKGROUND_GREEN, BACKGROUND_BLUE, 0.0f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void dispose() {
        // Disposes the knob texture created in createInterface; hide() also ends here, so this
        // runs when the screen is replaced.
        scrollKnobBundle.dispose();
        stage.dispose();
    }

    private void createInterface() {
        // The cast truncates, e.g. a product of 12.7 gives 12, and size is that whole padding
        // times ELEMENT_HEIGHT_COEFF.
        int padding = (int) (height * GlobalValues.INTERFACE_GAP_COEFF);
        int size = padding * GlobalValues.ELEMENT_HEIGHT_COEFF;
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        style.up = Assets.getUpButton();
        style.down = Assets.getDownButton();
        style.font = FontsProvider.ISTANCE.obtainFont(6, size);
        style.fontColor = Colors.get("BUTTON_UP_COLOR");
        style.downFontColor = Colors.get("BUTTON_DOWN_COLOR");
        TextButton button = new TextButton("<<", style);
        button.addListener(new SoundedClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                HelpScreen.this.twoNGame.setScreen(new GameScreen(HelpScreen.this.twoNGame, false));
            }
        });

        Table t = new Table();
        t.setWidth(width);
        t.add(button).top().left().height(size).minWidth(size * 2).row();

        BitmapFont font = FontsProvider.ISTANCE.obtainFont(10, width);
        Label.LabelStyle labelStyle = new Label.LabelStyle(font, Colors.get("BUTTON_UP_COLOR"));

        String s = Settings.getString("helpText");

        Label l = new Label(s, labelStyle);
        l.setWrap(true);
        // The label wraps within 95% of the screen width, e.g. 456 px on a 480 px screen.
        t.add(l).width(width * 0.95f).row();

        // An empty trailing cell adds three paddings of space below the text.
        t.add().height(padding * 3);

        ScrollPane.ScrollPaneStyle scrollStyle = new ScrollPane.ScrollPaneStyle();
        scrollKnobBundle = TextureProvider.getFlatPixmap(5, 40, Color.ORANGE);
        scrollStyle.vScrollKnob = new TextureRegionDrawable(new TextureRegion(scrollKnobBundle.getTexture()));
        ScrollPane scrollPane = new ScrollPane(t, scrollStyle);
        scrollPane.setOverscroll(false, false);
        // The pane starts at y = bannerHeight and fills the rest of the height, leaving the bottom
        // strip free; with overscroll off it stops at the content edges.
        scrollPane.setBounds(0, bannerHeight, width, height - bannerHeight);
        scrollPane.setWidth(width);
        stage.addActor(scrollPane);

    }

    /**
     * These are read once at class load, so the "BACKGROUND" colour must be registered in Colors
     * before this class is first used.
     */
    private static final float BACKGROUND_BLUE = Colors.get("BACKGROUND").b;
    private static final float BACKGROUND_GREEN = Colors.get("BACKGROUND").g;
    private static final float BACKGROUND_RED = Colors.get("BACKGROUND").r;

    private final TwoNGame twoNGame;

    private Stage stage;
    private float width;
    private float height;
    private float bannerHeight;

    private PixmapTextureBundle scrollKnobBundle;

    @Override
    public void show() {
    }

    @Override
    public void hide() {
        dispose();
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }
}

/*
 * Shows the high-score table for one GameType. A header gives the board size, an arrow icon for
 * the direction count and the difficulty, followed by a row of column titles, the current game's
 * result in red with the place it would take, and the stored results in a scroll pane. The
 * constructor wires the back key and builds the layout. Both the back key and the "<<" button
 * return to a new GameScreen when fromGame is true, and otherwise to a new MenuScreen for the same
 * GameType. hide() disposes the stage and the knob texture.
 */
package peltatec.g2048rev;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import peltatec.g2048rev.i18n.FontsProvider;
import peltatec.g2048rev.model.GameType;
import peltatec.g2048rev.model.Result;

public class HighscoresScreen implements Screen {

    public HighscoresScreen(TwoNGame twoNGame, GameType gameType, boolean fromGame) {
        this.twoNGame = twoNGame;
        this.gameType = gameType;
        // fromGame picks the return target used by both the back key and the "<<" button.
        this.fromGame = fromGame;
        Gdx.input.setCatchBackKey(true);
        stage = new Stage(new ScreenViewport()) {
            @Override
            public boolean keyDown(int keyCode) {
                if (keyCode == Input.Keys.BACK) {
                    if (HighscoresScreen.this.fromGame)
                        HighscoresScreen.this.twoNGame.setScreen(new GameScreen(HighscoresScreen.this.twoNGame, false));
                    else
                        HighscoresScreen.this.twoNGame.setScreen(new MenuScreen(HighscoresScreen.this.twoNGame, HighscoresScreen.this.gameType));
                }
                // False leaves the key unhandled on the stage, whichever branch ran.
                return false;
            }
        };

        // These are read before createInterface, which sizes padding, fonts and the outer table
        // from them.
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
        // scrollKnobBundle exists only after createInterface, which the constructor always runs
        // first.
        scrollKnobBundle.dispose();
        stage.dispose();
    }

    private void createInterface() {
        // The cast truncates, e.g. a product of 12.7 yields padding 12, and size scales that
        // integer.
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
                if (HighscoresScreen.this.fromGame)
                    HighscoresScreen.this.twoNGame.setScreen(new GameScreen(HighscoresScreen.this.twoNGame, false));
                else
                    HighscoresScreen.this.twoNGame.setScreen(new MenuScreen(HighscoresScreen.this.twoNGame, HighscoresScreen.this.gameType));
            }
        });

        BitmapFont font = FontsProvider.ISTANCE.obtainFont(8, size);
        BitmapFont titleFont = FontsProvider.ISTANCE.obtainFont(9, size);
        Label.LabelStyle labelStyle = new Label.LabelStyle(font, Colors.get("BUTTON_UP_COLOR"));
        Label.LabelStyle titleStyle = new Label.LabelStyle(titleFont, Colors.get("BUTTON_UP_COLOR"));
        // The red style marks the current game's row.
        Label.LabelStyle highlighted = new Label.LabelStyle(font, Color.RED);

        String boardName = " 4x4";
        // Row counts other than 5 or 6 keep the " 4x4" name.
        if (gameType.rows() == 5) boardName = " 5x5";
        else if (gameType.rows() == 6) boardName = " 6x6";
        Label currentBoard = new Label(Settings.getString("board") + boardName, titleStyle);
        TextureAtlas.AtlasRegion arrowImage;
        // Direction counts 2, 3 and 4 pick matching icons, and any other count falls back to the
        // four-arrow icon.
        switch (gameType.directions()) {
            case 2: {
                arrowImage = Assets.atlas.findRegion("2_arrows");
                break;
            }
            case 3: {
                arrowImage = Assets.atlas.findRegion("3_arrows");
                break;
            }
            case 4: {
                arrowImage = Assets.atlas.findRegion("4_arrows");
                break;
            }
            default: {
                arrowImage = Assets.atlas.findRegion("4_arrows");
            }
        }
        Image image = new Image(arrowImage);
        Label currentDifficulty = new Label(Settings.getString(gameType.isEasy() ? "easy" : "norm"), titleStyle);

        Label numberLabel = new Label("N", labelStyle);
        Label scoreLabel = new Label(Settings.getString("score2"), labelStyle);
        Label maxLabel = new Label(Settings.getString("maxN"), labelStyle);
        Label turnsLabel = new Label(Settings.getString("turns"), labelStyle);
        Label undosLabel = new Label(Settings.getString("undo"), labelStyle);

        Table table = new Table();
        table.setWidth(width);
        // top() anchors rows to the top of the bounds set next, which span from the banner strip
        // to the top of the screen.
        table.top();
        table.setBounds(0, bannerHeight, width, height - bannerHeight);
        Table headerTable = new Table();
        headerTable.defaults().padTop(padding);
        headerTable.add(button).top().left().height(size).minWidth(size * 2);
        headerTable.add(currentBoard).expandX();
        headerTable.add(image).width(size).height(size).expandX();
        headerTable.add(currentDifficulty).expandX();

        Table resultsFrontTable = new Table();
        // uniform() gives this table's five cells one size. Because the column-title, player and
        // results tables all get the full width, their columns line up.
        resultsFrontTable.defaults().padTop(padding).uniform();
        resultsFrontTable.add(numberLabel).expandX();
        resultsFrontTable.add(scoreLabel).expandX();
        resultsFrontTable.add(maxLabel).expandX();
        resultsFrontTable.add(turnsLabel).expandX();
        resultsFrontTable.add(undosLabel).expandX();

        Table playerResultTable = new Table();
        playerResultTable.defaults().padTop(padding).uniform();
        // The undo column shows GameType.UNDOS minus gameType.undos() when undo is allowed (e.g. 3
        // and 1 give 2), and 0 otherwise.
        Result playerResult = new Result(gameType.score(), gameType.currentMax(), gameType.turns(), gameType.canUndo() ? GameType.UNDOS - gameType.undos() : 0, gameType.time());
        // The player's row is numbered with the place its score would take, not with a stored
        // rank.
        addLine(playerResultTable, highlighted, getPossiblePlace(), playerResult);

        Table resultsTable = new Table();
        resultsTable.defaults().padTop(padding).uniform();
        // Stored results are numbered from 1 in list order.
        for (int i = 0; i < gameType.results().size; i++) {
            addLine(resultsTable, labelStyle, i + 1, gameType.results().get(i));
        }
        ScrollPane.ScrollPaneStyle scrollStyle = new ScrollPane.ScrollPaneStyle();
        scrollKnobBundle = TextureProvider.getFlatPixmap(5, 40, Color.ORANGE);
        scrollStyle.vScrollKnob = new TextureRegionDrawable(new TextureRegion(scrollKnobBundle.getTexture()));
        // Only the stored results scroll; the header, titles and player row stay fixed above them.
        ScrollPane scrollPane = new ScrollPane(resultsTable, scrollStyle);
        scrollPane.setOverscroll(false, false);
        scrollPane.setWidth(width);

        table.add(headerTable).width(width).row();
        table.add(resultsFrontTable).width(width).row();
        table.add(playerResultTable).width(width).row();
        table.add(scrollPane).width(width).row();
        // An empty bottom cell adds one padding of space below the list.
        table.add().height(padding * 1);

        stage.addActor(table);

    }

    /**
     * Returns the 1-based place of the current score, taken from the first stored entry with a
     * strictly lower score. Ties go below existing entries: with stored scores 500, 300, 100 and a
     * score of 300 it gives place 3, because 500 and 300 are not lower but 100 is. With no lower
     * entry, or an empty list, it returns size + 1, e.g. 1.
     */
    private int getPossiblePlace() {
        for (int i = 0; i < gameType.results().size; i++) {
            if (gameType.results().get(i).getScore() < gameType.score())
                return i + 1;
        }
        return gameType.results().size + 1;
    }

    /**
     * Adds one five-cell row (place, score, max, turns, undos done) and ends it with row(), so
     * each call starts a new line.
     */
    private void addLine(Table table, Label.LabelStyle style, int numAddition, Result result) {
        Label numberLabel = new Label(Integer.toString(numAddition), style);
        Label scoreLabel = new Label(Integer.toString(result.getScore()), style);
        Label maxLabel = new Label(Integer.toString(result.getMaxNum()), style);
        Label turnsLabel = new Label(Integer.toString(result.getTurns()), style);
        Label undosLabel = new Label(Integer.toString(result.getUndosDone()), style);
        table.add(numberLabel).expandX();
        table.add(scoreLabel).expandX();
        table.add(maxLabel).expandX();
        table.add(turnsLabel).expandX();
        table.add(undosLabel).expandX().row();
    }

    /**
     * These are read once at class load, so "BACKGROUND" must already be registered in Colors.
     */
    private static final float BACKGROUND_BLUE = Colors.get("BACKGROUND").b;
    private static final float BACKGROUND_GREEN = Colors.get("BACKGROUND").g;
    private static final float BACKGROUND_RED = Colors.get("BACKGROUND").r;

    private final TwoNGame twoNGame;
    private final GameType gameType;
    private final boolean fromGame;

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

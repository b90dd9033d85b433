/*
 * Builds a libGDX settings menu for picking the board size, the number of arrow directions, easy
 * or normal mode, the language and a list of adjustable game settings. All of it is laid out as
 * nested Tables inside one vertically scrolling ScrollPane that sits above a banner strip. The
 * constructor does its work in a fixed order: it builds the Stage, finds the current language's
 * index, runs createInterface (styles, then components, then layout) and initListeners, and only
 * then makes the stage the input processor. Leaving through the back key or the "<<" button
 * encodes the chosen options into Settings.currentGame via codeFromOptions and opens GameScreen.
 * Changing the language rebuilds the fonts and replaces this screen with a new instance.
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
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import peltatec.g2048rev.i18n.FontsProvider;
import peltatec.g2048rev.i18n.Language;
import peltatec.g2048rev.i18n.LanguageChangeListener;
import peltatec.g2048rev.model.GameType;
import peltatec.g2048rev.util.OptionButton;

public class MenuScreen implements Screen {

    /**
     * Opened in the system browser by privacyButton's listener; WEBSITE_URL below is opened by
     * vmButton.
     */
    private final static String PRIVACY_URL = "https://www.puzzle-apps.example/android/g2048rev/privacy.html";
    private final static String WEBSITE_URL = "http://www.puzzle-apps.example/android/index.html?peltatec.g2048rev";
    /**
     * The three channels are read once, when the class is initialised, from the global Colors
     * registry. "BACKGROUND" must already be registered by then, because Colors.get returns null
     * for an unknown name and reading .b would throw.
     */
    private static final float BACKGROUND_BLUE = Colors.get("BACKGROUND").b;
    private static final float BACKGROUND_GREEN = Colors.get("BACKGROUND").g;
    private static final float BACKGROUND_RED = Colors.get("BACKGROUND").r;

    private final TwoNGame twoNGame;
    private final GameType gameType;

    private Stage stage;
    private float width;
    private float height;
    private float bannerHeight;
    private Array<Language> langs;
    /**
     * Position of Settings.language within langs; it stays 0 if the language is not found in the
     * loop below.
     */
    private int langIndex;

    private PixmapTextureBundle scrollKnobPTB;
    private PixmapTextureBundle linePTB;

    private Label.LabelStyle commonLabelStyle;
    private Label.LabelStyle langLabelStyle;
    private TextButton.TextButtonStyle textButtonStyle;

    private ImageTextButton.ImageTextButtonStyle arrows2ButtonStyle;
    private ImageTextButton.ImageTextButtonStyle arrows3ButtonStyle;
    private ImageTextButton.ImageTextButtonStyle arrows4ButtonStyle;
    private ImageTextButton.ImageTextButtonStyle optionButtonStyle;

    private Label langLabel;
    private TextButton langLeftButton;
    private TextButton langRightButton;
    private TextButton backButton;

    private int elemSize;
    private int vGap;

    private ScrollPane scrollPane;
    private Image line;

    private InterLabel boardLabel;
    private InterLabel arrowsLabel;
    private InterLabel modeLabel;

    private OptionButton board4x4TextButton;
    private OptionButton board5x5TextButton;
    private OptionButton board6x6TextButton;

    private OptionButton directions2TextButton;
    private OptionButton directions3TextButton;
    private OptionButton directions4TextButton;

    private TextButton easyTextButton;
    private TextButton vmButton;
    private TextButton highScoreButton;
    private TextButton privacyButton;

    private ButtonGroup boardButtonGroup;
    private ButtonGroup directionsButtonGroup;

    /**
     * Collects every InterLabel this screen creates: the section labels and each setting row's
     * title.
     */
    private Array<LanguageChangeListener> laguageListeners = new Array<>();

    public MenuScreen(final TwoNGame twoNGame, GameType gameType) {
        this.twoNGame = twoNGame;
        this.gameType = gameType;

        // Makes the Android back key reach the stage's keyDown instead of leaving the app.
        Gdx.input.setCatchBackKey(true);

        // keyDown is overridden without calling super, so key events are never passed on to
        // focused actors; BACK is the only key that does anything here.
        stage = new Stage(new ScreenViewport()) {

            @Override
            public boolean keyDown(int keyCode) {
                if (keyCode == Input.Keys.BACK) {
                    toGameScreen();
                }
                return false;
            }
        };
        // The size is captured once; resize only updates the viewport and never re-lays out the
        // widgets built from these values.
        width = stage.getWidth();
        height = stage.getHeight();
        bannerHeight = GlobalValues.BANNER_HEIGHT;
        // The left and right arrows cycle through this array in Language.values() order.
        langs = new Array<Language>(Language.values());
        for (int i = 0; i < langs.size; i++) {
            if (langs.get(i) == Settings.language) {
                langIndex = i;
                break;
            }
        }
        // createInterface has to run first, because initListeners attaches to buttons it creates
        // and scrollPane is only non-null afterwards.
        createInterface();
        initListeners();
        stage.addActor(scrollPane);
        Gdx.input.setInputProcessor(stage);
    }

    @Override
    public void show() {
    }

    @Override
    public void render(float delta) {
        stage.act();
        // Clears with alpha 0; only the RGB of the registered background colour is used.
        Gdx.gl.glClearColor(BACKGROUND_RED, BACKGROUND_GREEN, BACKGROUND_BLUE, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // Passing true recentres the camera, so the stage origin stays at the bottom-left after a
        // resize.
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {
        // Screens are not reused: hiding disposes the stage and textures, so every navigation
        // constructs a fresh screen instance.
        dispose();
    }

    @Override
    public void dispose() {
        // Saving here persists every setting changed on this screen whenever it is left.
        Settings.save();
        scrollKnobPTB.dispose();
        linePTB.dispose();
        stage.dispose();
    }

    private void createInterface() {
        // Every size is derived from screen height. ELEMENT_HEIGHT_COEFF multiplies an int without
        // a cast, so elemSize is always a whole multiple of vGap.
        vGap = (int) (height * GlobalValues.INTERFACE_GAP_COEFF);
        elemSize = vGap * GlobalValues.ELEMENT_HEIGHT_COEFF;
        Table table = new Table();
        table.setWidth(width);

        ScrollPane.ScrollPaneStyle scrollPaneStyle = new ScrollPane.ScrollPaneStyle();
        // A 5x40 orange texture used as the scroll knob; this screen owns it and releases it in
        // dispose.
        scrollKnobPTB = TextureProvider.getFlatPixmap(5, 40, Color.ORANGE);
        scrollPaneStyle.vScrollKnob = new TextureRegionDrawable(new TextureRegion(scrollKnobPTB.getTexture()));
        scrollPane = new ScrollPane(table, scrollPaneStyle);
        scrollPane.setOverscroll(false, false);
        // libGDX's y axis points up, so starting at bannerHeight leaves a strip of that height
        // free at the bottom of the screen.
        scrollPane.setBounds(0, bannerHeight, width, height - bannerHeight);
        scrollPane.setWidth(width);

        // Styles must exist before components are built from them; createStyles also creates the
        // separator image `line`.
        createStyles();
        createComponents();

        Table titleTable = new Table();
        titleTable.defaults().padTop(vGap).height(elemSize);
        titleTable.add(backButton).left().top().minWidth(elemSize * 2);
        titleTable.add(modeLabel).expandX();
        // Integer arithmetic: an elemSize of 61 gives 61*5 = 305, and 305/2 = 152.
        titleTable.add(easyTextButton).minWidth(elemSize * 5 / 2).expandX();

        Table langTable = new Table();
        langTable.defaults().padTop(vGap).height(elemSize);
        langTable.add(langLeftButton).expandX();
        langTable.add(langLabel).expandX();
        langTable.add(langRightButton).expandX();

        Table arrowsTable = new Table();
        arrowsTable.defaults().padTop(vGap).expandX().height(elemSize);
        arrowsTable.add(arrowsLabel);
        arrowsTable.add(directions2TextButton);
        arrowsTable.add(directions3TextButton);
        arrowsTable.add(directions4TextButton);
        arrowsTable.row();
        arrowsTable.add(boardLabel);
        arrowsTable.add(board4x4TextButton);
        arrowsTable.add(board5x5TextButton);
        arrowsTable.add(board6x6TextButton);

        Table webSiteTable = new Table();
        webSiteTable.defaults().padTop(vGap).expandX().height(elemSize);
        webSiteTable.add(vmButton);
        webSiteTable.add(highScoreButton);

        Table privacyTable = new Table();
        privacyTable.defaults().padTop(vGap).expandX().height(elemSize);
        privacyTable.add(privacyButton);

        Table settingsTable = new Table();
        settingsTable.defaults().padTop(vGap).expandX().height(elemSize);
        // Each call appends one row: either a title with a switcher button or a title with -,
        // value and + controls, depending on the member.
        addLine(settingsTable, Settings.useArrows, "useArrows");
        addLine(settingsTable, Settings.shiftAnimation, "animateCells");
        addLine(settingsTable, Settings.shiftTime, "shiftTime");
        addLine(settingsTable, Settings.rotationAnimation, "animateRotation");
        addLine(settingsTable, Settings.rotationTime, "rotationTime");
        addLine(settingsTable, Settings.useSound, "sound");
        addLine(settingsTable, Settings.volume, "volume");
        addLine(settingsTable, Settings.winGoal, "victory");

        // Every sub-table is stretched to the full width; the empty last cell, 3*vGap high, leaves
        // space below the final settings row when scrolled to the end.
        table.add(titleTable).width(table.getWidth()).row();
        table.add(arrowsTable).width(table.getWidth()).row();
        table.add(langTable).width(table.getWidth()).row();
        table.add(webSiteTable).width(table.getWidth()).row();
        table.add(privacyTable).width(table.getWidth()).row();
        table.add(line).padTop(vGap).width(table.getWidth()).row();
        table.add(settingsTable).width(table.getWidth()).row();
        table.add().height(vGap * 3);
    }

    private void createStyles() {
        // A small square texture that the table stretches to full width to draw the separator
        // line.
        linePTB = TextureProvider.getFlatPixmap(GlobalValues.LINE_WIDTH, GlobalValues.LINE_WIDTH, Colors.get("BUTTON_UP_COLOR"));
        Drawable lineDrawable = new TextureRegionDrawable(new TextureRegion(linePTB.getTexture()));

        // Button and language-label text is sized from elemSize, while section and setting labels
        // are sized from the screen width.
        BitmapFont elemFont = FontsProvider.ISTANCE.obtainFont(6, elemSize);
        BitmapFont labelFont = FontsProvider.ISTANCE.obtainFont(7, width);

        commonLabelStyle = new Label.LabelStyle(labelFont, Colors.get("BUTTON_UP_COLOR"));
        langLabelStyle = new Label.LabelStyle(elemFont, Colors.get("BUTTON_UP_COLOR"));
        textButtonStyle = new TextButton.TextButtonStyle();
        textButtonStyle.up = Assets.getUpButton();
        textButtonStyle.down = Assets.getDownButton();
        textButtonStyle.font = elemFont;
        textButtonStyle.fontColor = Colors.get("BUTTON_UP_COLOR");
        textButtonStyle.downFontColor = Colors.get("BUTTON_DOWN_COLOR");

        // Both up and down use the disabled drawable and the checked state uses the normal up
        // button, so only the selected option looks raised. The 3- and 2-arrow styles copy this
        // one and replace only imageUp.
        arrows4ButtonStyle = new ImageTextButton.ImageTextButtonStyle(Assets.getDisabledDisabled(), Assets.getDisabledDisabled(), Assets.getUpButton(), elemFont);
        arrows4ButtonStyle.fontColor = Colors.get("BUTTON_UP_COLOR");
        arrows4ButtonStyle.downFontColor = Colors.get("BUTTON_DOWN_COLOR");
        arrows4ButtonStyle.imageUp = new TextureRegionDrawable(Assets.atlas.findRegion("4_arrows"));

        arrows3ButtonStyle = new ImageTextButton.ImageTextButtonStyle(arrows4ButtonStyle);
        arrows3ButtonStyle.imageUp = new TextureRegionDrawable(Assets.atlas.findRegion("3_arrows"));

        arrows2ButtonStyle = new ImageTextButton.ImageTextButtonStyle(arrows4ButtonStyle);
        arrows2ButtonStyle.imageUp = new TextureRegionDrawable(Assets.atlas.findRegion("2_arrows"));

        // Same backgrounds and colours as the arrow styles but with no image; used by the board
        // size buttons.
        optionButtonStyle = new ImageTextButton.ImageTextButtonStyle(Assets.getDisabledDisabled(), Assets.getDisabledDisabled(), Assets.getUpButton(), elemFont);
        optionButtonStyle.fontColor = Colors.get("BUTTON_UP_COLOR");
        optionButtonStyle.downFontColor = Colors.get("BUTTON_DOWN_COLOR");
        line = new Image(lineDrawable);
    }

    private void createComponents() {
        backButton = new TextButton("<<", textButtonStyle);
        langLeftButton = new TextButton("<", textButtonStyle);
        langRightButton = new TextButton(">", textButtonStyle);
        // The label shows the localised string keyed by the enum constant's name.
        langLabel = new Label(Settings.getString(langs.get(langIndex).name()), langLabelStyle);

        boardLabel = new InterLabel("board", commonLabelStyle);
        laguageListeners.add(boardLabel);
        arrowsLabel = new InterLabel("arrows", commonLabelStyle);
        laguageListeners.add(arrowsLabel);
        modeLabel = new InterLabel("mode", commonLabelStyle);
        laguageListeners.add(modeLabel);

        // The third argument is the tag that codeFromOptions writes into the game code, for
        // example "55" for the 5x5 board.
        board4x4TextButton = new OptionButton("4x4", optionButtonStyle, "44");
        board5x5TextButton = new OptionButton("5x5", optionButtonStyle, "55");
        board6x6TextButton = new OptionButton("6x6", optionButtonStyle, "66");

        // The icon is 60% of the button height: an elemSize of 60 gives a 36x36 image.
        float imageSize = elemSize * 0.6f;
        directions2TextButton = arrowsOptionButton("2", arrows2ButtonStyle, "2", elemSize);
        // Cell index 1 is the image, because arrowsOptionButton adds the label cell first and the
        // image cell second.
        directions2TextButton.getCells().get(1).size(imageSize, imageSize);
        directions3TextButton = arrowsOptionButton("3", arrows3ButtonStyle, "3", elemSize);
        directions3TextButton.getCells().get(1).size(imageSize, imageSize);
        directions4TextButton = arrowsOptionButton("4", arrows4ButtonStyle, "4", elemSize);
        directions4TextButton.getCells().get(1).size(imageSize, imageSize);

        easyTextButton = new TextButton(Settings.getString(gameType.isEasy() ? "easy" : "norm"), textButtonStyle);
        vmButton = new TextButton(Settings.getString("webSite"), textButtonStyle);
        highScoreButton = new TextButton(Settings.getString("highscores"), textButtonStyle);
        privacyButton = new TextButton(Settings.getString("privacy"), textButtonStyle);

        // Selects the first OptionButton whose displayed text matches exactly. Text that matches
        // no button leaves the group's state unchanged, and null is rejected with an exception.
        boardButtonGroup = new ButtonGroup(board4x4TextButton, board5x5TextButton, board6x6TextButton) {
            @Override
            public void setChecked(String text) {
                if (text == null) throw new IllegalArgumentException("text cannot be null.");
                for (int i = 0, n = getButtons().size; i < n; i++) {
                    Button button = (Button) getButtons().get(i);
                    if (!(button instanceof OptionButton)) continue;
                    if (text.contentEquals(((OptionButton) button).getText())) {
                        button.setChecked(true);
                        return;
                    }
                }
            }
        };

        // With min and max both 1, the group acts as radio buttons and exactly one board size
        // stays checked after the first selection.
        boardButtonGroup.setMinCheckCount(1);
        boardButtonGroup.setMaxCheckCount(1);
        // Only row counts of 4, 5 and 6 have a matching button; any other value skips setChecked
        // entirely.
        switch (gameType.rows()) {
            case 4:
                boardButtonGroup.setChecked("4x4");
                break;
            case 5:
                boardButtonGroup.setChecked("5x5");
                break;
            case 6:
                boardButtonGroup.setChecked("6x6");
                break;
        }

        directionsButtonGroup = new ButtonGroup(directions2TextButton, directions3TextButton, directions4TextButton) {
            @Override
            public void setChecked(String text) {
                if (text == null) throw new IllegalArgumentException("text cannot be null.");
                for (int i = 0, n = getButtons().size; i < n; i++) {
                    Button button = (Button) getButtons().get(i);
                    if (!(button instanceof OptionButton)) continue;
                    if (text.contentEquals(((OptionButton) button).getText())) {
                        button.setChecked(true);
                        return;
                    }
                }
            }
        };
        // Same radio behaviour for the 2-, 3- and 4-direction buttons, preselected from
        // gameType.directions().
        directionsButtonGroup.setMinCheckCount(1);
        directionsButtonGroup.setMaxCheckCount(1);
        switch (gameType.directions()) {
            case 2:
                directionsButtonGroup.setChecked("2");
                break;
            case 3:
                directionsButtonGroup.setChecked("3");
                break;
            case 4:
                directionsButtonGroup.setChecked("4");
                break;
        }
    }

    /**
     * Switcher members get a single cycling button, while all others get decrement and increment
     * buttons around a value label.
     */
    private void addLine(Table table, final Settings.SettingMember type, String title) {
        if (type.isSwitcher()) {
            addSwitcherSetting(table, type, title);
        } else {
            addSimpleSetting(table, type, title);
        }
    }

    /**
     * Registered with a SettingMember so that each change made through increase or decrease
     * redraws the label with the member's new toString text.
     */
    private class SettingLabel extends Label implements Settings.SettingListener {
        public SettingLabel(CharSequence text, LabelStyle style) {
            super(text, style);
        }

        @Override
        public void update(Settings.SettingMember type) {
            setText(type.toString());
        }
    }

    /**
     * A button whose own caption shows the setting's current value; clicking it advances the
     * value, and update refreshes the caption.
     */
    private class SwitcherButton extends TextButton implements Settings.SettingListener {
        public SwitcherButton(String text, TextButtonStyle style) {
            super(text, style);
        }

        @Override
        public void update(Settings.SettingMember type) {
            setText(type.toString());
        }
    }

    /**
     * Auto-repeat button: once it has been held longer than 0.15 s, update() fires whenever more
     * than 0.075 s has built up. At 60 fps (about 0.0167 s per frame) repeating starts on frame 10
     * and then fires roughly every fifth frame, about 12 times a second.
     */
    private class SettingsButton extends TextButton {
        float initialHold;
        float totalHold;

        public SettingsButton(String text, TextButtonStyle style) {
            super(text, style);
        }

        @Override
        public void act(float deltaTime) {
            if (isPressed()) {
                // Wait some time before the button begins firing continuously.
                if ((initialHold += deltaTime) > 0.15f) {
                    // Then fire at a fixed interval while the button is held.
                    totalHold += deltaTime;
                    if (totalHold > 0.075f) {
                        update();
                        totalHold = 0;
                    }
                }
            }
            // super.act keeps the button's actions and pressed-state handling running on every
            // frame.
            super.act(deltaTime);
        }

        /**
         * Does nothing here; the anonymous subclasses in addSimpleSetting override it to step the
         * setting down or up.
         */
        public void update() {
        }
    }

    /**
     * The switcher spans 3 columns so that it lines up with the -, value and + cells of the
     * four-column rows built by addSimpleSetting.
     */
    private void addSwitcherSetting(Table table, final Settings.SettingMember type, String title) {
        table.row();
        InterLabel titleLabel = new InterLabel(title, commonLabelStyle);
        table.add(titleLabel);
        laguageListeners.add(titleLabel);
        SwitcherButton switcher = new SwitcherButton(type.toString(), textButtonStyle);
        switcher.addListener(new SoundedClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Switchers only move forward; the member itself decides what comes after its last
                // value.
                type.increase();
            }
        });
        type.setSettingListener(switcher);
        table.add(switcher).colspan(3);
    }

    /**
     * Row layout: title, "-", value label, "+". The value label is registered as the member's
     * listener before the row is built.
     */
    private void addSimpleSetting(Table table, final Settings.SettingMember type, String title) {
        SettingLabel valueLabel = new SettingLabel(type.toString(), commonLabelStyle);
        type.setSettingListener(valueLabel);
        table.row();
        InterLabel typeLabel = new InterLabel(title, commonLabelStyle);
        table.add(typeLabel);
        laguageListeners.add(typeLabel);
        // Overriding update makes holding this button repeat decrease through SettingsButton.act.
        final SettingsButton decreaseButoon = new SettingsButton("-", textButtonStyle) {
            @Override
            public void update() {
                type.decrease();
            }
        };
        table.add(decreaseButoon);

        table.add(valueLabel);

        final SettingsButton increaseButoon = new SettingsButton("+", textButtonStyle) {
            @Override
            public void update() {
                type.increase();
            }
        };
        table.add(increaseButoon);
        // Each click applies one step and clears both hold timers, so the next press waits the
        // full 0.15 s before repeating. A click also fires when a held button is released over
        // itself, adding one more step after the repeats.
        decreaseButoon.addListener(new SoundedClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                type.decrease();
                decreaseButoon.totalHold = 0;
                decreaseButoon.initialHold = 0;
            }
        });
        increaseButoon.addListener(new SoundedClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                type.increase();
                increaseButoon.totalHold = 0;
                increaseButoon.initialHold = 0;
            }
        });
    }

    /**
     * Rebuilds the button's children so the label comes first and the image second, each padded by
     * size/8.
     */
    private OptionButton arrowsOptionButton(String text, ImageTextButton.ImageTextButtonStyle style, String tag, int size) {
        OptionButton optionButton = new OptionButton(text, style, tag);
        optionButton.clearChildren();
        Cell cell = optionButton.add(optionButton.getLabel());
        // size/8 is integer division before the conversion to float: an elemSize of 60 gives a pad
        // of 7.
        float pad = size / 8;
        cell.padRight(pad);
        optionButton.add(optionButton.getImage()).padLeft(pad);
        return optionButton;
    }

    private void initListeners() {
        backButton.addListener(new SoundedClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                toGameScreen();
            }
        });
        langLeftButton.addListener(new SoundedClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Wraps around: stepping left from index 0 jumps to the last language.
                if (langIndex > 0) {
                    langIndex--;
                } else {
                    langIndex = langs.size - 1;
                }
                Settings.changeLanguage(langs.get(langIndex));
                refreshLangage();
            }
        });
        langRightButton.addListener(new SoundedClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Wraps around: stepping right from the last language returns to index 0.
                if (langIndex < langs.size - 1) {
                    langIndex++;
                } else {
                    langIndex = 0;
                }
                Settings.changeLanguage(langs.get(langIndex));
                refreshLangage();
            }
        });
        highScoreButton.addListener(new SoundedClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Stores the options code before loading, so the high-score screen is built for
                // the currently selected board, directions and mode.
                Settings.currentGame = codeFromOptions();
                GameType type = twoNGame.getGameSaver().load(Settings.currentGame);
                twoNGame.setScreen(new HighscoresScreen(twoNGame, type, false));
            }
        });
        vmButton.addListener(new SoundedClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                Gdx.net.openURI(WEBSITE_URL);
            }
        });
        privacyButton.addListener(new SoundedClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                Gdx.net.openURI(PRIVACY_URL);
            }
        });

        // The button's visible text is the easy/normal state itself; codeFromOptions compares that
        // text, ignoring case, with the localised "easy" string.
        easyTextButton.addListener(new SoundedClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                String easy = Settings.getString("easy");
                if (easy.equalsIgnoreCase(easyTextButton.getText().toString())) {
                    easyTextButton.setText(Settings.getString("norm"));
                } else {
                    easyTextButton.setText(easy);
                }
            }
        });
    }

    /**
     * The new MenuScreen is built with this screen's original gameType, so its board, direction
     * and mode buttons start from those values rather than from the current selection. It is
     * constructed, and takes over input, before setScreen hides and disposes this one.
     */
    private void refreshLangage() {
        FontsProvider.clear();
        FontsProvider.ISTANCE.generateGameScreenFonts();
        twoNGame.setScreen(new MenuScreen(twoNGame, gameType));
    }

    /**
     * The format is "f" + board tag + "b" + directions tag + "e" + 1 or 0. For example, 5x5 with
     * three directions in easy mode gives "f55b3e1".
     */
    private String codeFromOptions() {
        StringBuilder sb = new StringBuilder();
        sb.append("f")
                .append(((OptionButton) boardButtonGroup.getChecked()).getTag())
                .append("b")
                .append(((OptionButton) directionsButtonGroup.getChecked()).getTag())
                .append("e")
                .append(Settings.getString("easy").equalsIgnoreCase(easyTextButton.getText().toString()) ? 1 : 0);

        return sb.toString();
    }

    /**
     * Shared by the back key and the "<<" button; the chosen options reach GameScreen only through
     * Settings.currentGame.
     */
    private void toGameScreen() {
        Settings.currentGame = codeFromOptions();
        twoNGame.setScreen(new GameScreen(twoNGame, true));
    }
}

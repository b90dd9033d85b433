/*
 * Runs the playing screen of the game. It lays out buttons, labels, optional arrow buttons and the
 * Board on a Stage, and hands moves to a CellsEngine. Swipes on the board and arrow clicks both go
 * through performTurn, which either shows the win dialog or asks the engine to shift cells. The
 * engine then reports the open directions to onPossibilitiesCheked, which updates the arrows and
 * may raise the win or lose dialog. The canPerform flag, toggled by the board's turn callbacks,
 * blocks moves and undos while a turn runs, and inGame stops a second end dialog from opening
 * while one is up.
 */
package peltatec.g2048rev;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Window.WindowStyle;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import peltatec.g2048rev.engine.Board;
import peltatec.g2048rev.engine.CellsEngine;
import peltatec.g2048rev.i18n.FontsProvider;
import peltatec.g2048rev.model.GameType;

public class GameScreen implements Screen, Board.BoardSwipeListener, GameType.ScoreListener, Board.TurnListener, CellsEngine.DirectionsListener {

	
	private static final String uriGPlayAllApp = "market://search?q=pub:ExamplePublisher";
	private static final String NATALY_PUZZLE_URL = "https://play.google.com/store/apps/developer?id=ExamplePublisher";
	public static final float INTERFACE_GAP_COEFF = .05f;
	public static final int ELEMENT_HEIGHT_COEFF = 5;
	/**
	 * The three background components are read from libGDX Colors when the class initialises, so a
	 * "BACKGROUND" color must be registered before GameScreen is first loaded, or Colors.get
	 * returns null and the lookup fails.
	 */
	private static final float BACKGROUND_BLUE = Colors.get("BACKGROUND").b;
	private static final float BACKGROUND_GREEN = Colors.get("BACKGROUND").g;
	private static final float BACKGROUND_RED = Colors.get("BACKGROUND").r;
	public static final int GAPS_IN_ROW = 4;

	/**
	 * Cleared by onTurnStart and set again by onTurnEnd. While it is false, performTurn does not
	 * shift and the undo button does nothing, so a move cannot start during another one.
	 */
	volatile private boolean canPerform = true;
	/**
	 * False while a win or lose dialog is up, so performTurn and onPossibilitiesCheked do not open
	 * another one; each dialog's result handler and the back key set it true again.
	 */
	volatile private boolean inGame = true;
	
	
	private Image arrowsImage;
	private Label scoreLabel;
	private Label modeLabel;
	private Label bestLabel;
	private TextButton undoButton;
	private TextButton restartButton;
	private TextButton menuButton;
	private TextButton helpButton;
	private BitmapFont bigLabelFont;
	private BitmapFont smallLabelFont;
	private BitmapFont dialogButtonFont1;
	private BitmapFont dialogButtonFont2;
	private BitmapFont dialogMessageFont;
	private Label goalLabel;
	private Board board;
	private IntMap<Button> arrows;
	private IntMap<ButtonStyle> arrowsEnabled;
	private IntMap<ButtonStyle> arrowsDisabled;
	/**
	 * Stage size is taken once in the constructor, and every position below is computed from it.
	 */
	private float height;
	private float usefulHeight;
	private int buttonWidth;
	private int buttonHeight;
	private int buttonGap;
	private float bannerHeight;
	private SimpleDialog currentDialog;
	private Drawable dialogFrame;
	private CellsEngine engine;
	/**
	 * Start of the current timing span: pause, hide and the reset dialog add the time since it to
	 * gameType, and show, resume, pause and reset restart it.
	 */
	private long startTime;
	private BitmapFont buttonFont;
	private float boardRoom;
	private float fieldY;
	/**
	 * Seeded in createInterface and raised by onScoreChanged; it is never lowered.
	 */
	private int bestResult;
	private Stage stage;
	private GameType gameType;
	private float width;
	private int dialogWidth;
	private final TwoNGame twoNGame;
	
	public GameScreen(TwoNGame twoNGame, boolean resetGoals) {
		this.twoNGame = twoNGame;
		// The saved game is loaded before anything is built, because the layout, board and arrows
		// depend on its number of directions.
		gameType = twoNGame.getGameSaver().load(Settings.currentGame);
		if(resetGoals) {
			gameType.initGoals(Settings.winGoal() );
		}
		
		gameType.setScoreListener(this);
		// Back is left to the system until a dialog opens; each dialog turns catching on so the
		// key reaches the Stage's keyDown below, and its result turns it off again.
		Gdx.input.setCatchBackKey(false);
		stage = new Stage( new ScreenViewport()) {
			@Override
			public boolean keyDown(int keyCode) {
				if(keyCode == Keys.BACK ) {
					if(currentDialog != null) {
						currentDialog.hide();
						inGame = true;
						// As the win dialog's back button, so a reached goal is not raised again.
						if(gameType.currentMax() >= gameType.getCurrentGoal())
							gameType.nextGoal();
					}
					Gdx.input.setCatchBackKey(false);
				}
				// Returning false leaves the key event unhandled, so other processors still see
				// it.
				return false;
			};
		};
		width = stage.getWidth();
		height = stage.getHeight();

		//amount of room occupied by banner
		bannerHeight = GlobalValues.BANNER_HEIGHT;

		//room left for game
		usefulHeight = height - bannerHeight;

		//separator gap, width and define box for game elements
		buttonGap = (int) (INTERFACE_GAP_COEFF * (usefulHeight - width));
		// Example for a 480 by 800 stage with a 50 pixel banner: usefulHeight is 750 and buttonGap
		// is (int)(0.05 * 270) = 13, so LINE_WIDTH is 6. buttonHeight is 13 * 5 + 480 / 40 = 77,
		// because the cast applies to width before the division. buttonWidth is (480 - 52) / 3 =
		// 142 after truncation, and fieldY is 50 + 26 + 77 = 153.
		GlobalValues.LINE_WIDTH = buttonGap / 2;
		buttonHeight = buttonGap*ELEMENT_HEIGHT_COEFF  + (int) width/40;
		buttonWidth = (int) ((width - buttonGap*GAPS_IN_ROW)/3f );
		fieldY = bannerHeight + buttonGap*2 + buttonHeight;
		
		
		// The board takes 70% of the width when arrow buttons flank it, and 90% otherwise.
		boardRoom = width*( useArrows() ? 0.7f : 0.9f );
		// Order matters: createArrows reads the board's size and position, initListeners needs the
		// buttons and arrows to exist, and the engine's first check below updates labels and
		// arrows, so it must come last.
		createInterface();
		createBoard();
		arrows = new IntMap<Button>();
		arrowsEnabled = new IntMap<Button.ButtonStyle>();
		arrowsDisabled = new IntMap<Button.ButtonStyle>();
		createArrows();
		createDiagAssets();
		
		initListeners();

		stage.addActor(board);
		for (Button button : arrows.values()) {
			
			stage.addActor(button);
		}
		engine = new CellsEngine(gameType, board);
		engine.addDirectionsListener(this);
		// Runs the direction check on the loaded state, so a saved game that is already won or
		// stuck shows its dialog at once.
		engine.triggerPosibilities();
		Gdx.app.setLogLevel(Application.LOG_DEBUG);
		Gdx.input.setInputProcessor(stage);
	}

	

	@Override
	public void show() {
		startTime = TimeUtils.millis();
	}

	@Override
	public void render(float delta) {
		stage.act();
		Gdx.gl.glClearColor(BACKGROUND_RED, BACKGROUND_GREEN, BACKGROUND_BLUE, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		// Only the viewport is updated, with the camera centred; actor positions computed from the
		// first stage size are not recomputed.
		stage.getViewport().update(width, height, true);
	}

	@Override
	public void pause() {
		// The time played so far goes into the save, and hide after a pause counts from here.
		gameType.increaseTime(TimeUtils.timeSinceMillis(startTime));
		startTime = TimeUtils.millis();
		gameType.copyState( engine.getState());
		twoNGame.getGameSaver().save(gameType);
	}

	@Override
	public void resume() {
		startTime = TimeUtils.millis();
	}

	@Override
	public void hide() {
		// Adds the play time since the last show, resume or pause, then disposes, which also saves
		// the game.
		gameType.increaseTime(TimeUtils.timeSinceMillis(startTime));
		dispose();
	}

	@Override
	public void dispose() {
		// The game is saved first, then the board and stage are released; the screen is unusable
		// after this.
		gameType.copyState( engine.getState());
		twoNGame.getGameSaver().save(gameType);
		board.dispose();
		stage.dispose();
	}

	@Override
	public void onSwipe(int direction) {
		// Drops directions the mode does not allow: UP when there are three directions, and any
		// even-numbered direction constant when there are two. A dropped swipe plays no sound.
		if((gameType.directions() == 3 && direction == Direction.UP) || (gameType.directions() == 2 && direction%2==0)) {
			return;
		}
		if(Settings.useSound()) {
			Assets.swipeSound.play(Settings.volume());
		}
		performTurn(direction);
	}
	
	@Override
	public void onScoreChanged(int score) {
		scoreLabel.setText(Settings.getString("score") + score);
		// The best label changes only when the score passes the best value seen so far.
		if(score > bestResult) {
			bestResult = score;
			bestLabel.setText(Settings.getString("best") + bestResult);
		}
		
	}

	@Override
	public void onGoalChanged(int goal) {
		goalLabel.setText(String.valueOf(goal));
	}
	
	@Override
	public void onUndosChanged(int undos) {
		// The passed count is not used; the text is rebuilt from gameType.undos().
		undoButton.setText(Settings.getString("undo") + " " + gameType.undos() );
	}



	@Override
	public void onTurnStart() {
		canPerform = false;
	}



	@Override
	public void onTurnEnd() {
		canPerform = true;
		// Moves are re-enabled before throwNumbers runs, so anything that call sets off already
		// sees canPerform true.
		engine.throwNumbers();
		
	}

	
	private void performTurn(int direction) {
		// A reached goal that has not been shown takes the place of the move. The goal advances
		// while the maximum still exceeds it, so it ends at or above the maximum: with a maximum
		// of 256 and a goal of 128 the loop runs until the goal is at least 256, while with 128
		// and 128 it does not run. Otherwise the shift happens only between turns, and a 0 from
		// shiftCells starts the direction check again.
		if(gameType.currentMax() >= gameType.getCurrentGoal() && inGame) {
			while(gameType.currentMax() > gameType.getCurrentGoal())
				gameType.nextGoal();
			initWinDialog();
		}
		else if( canPerform && engine.shiftCells(direction) == 0) {
			engine.triggerPosibilities();
		}
		
	}



	@Override
	public void onPossibilitiesCheked(boolean[] possibilities) {
		// possibilities is indexed by Direction constants. The win test repeats performTurn's,
		// since a goal reached by the last turn is found here. The game is lost only when LEFT and
		// RIGHT are both closed and no other allowed direction is open. DOWN counts when more than
		// two directions are in play and UP only with four; the empty branches keep play going.
		checkArrows(possibilities);
		if(gameType.currentMax() >= gameType.getCurrentGoal() && inGame) {
			while(gameType.currentMax()>gameType.getCurrentGoal())
				gameType.nextGoal();
			initWinDialog();
		}
		else if(!possibilities[Direction.LEFT] && !possibilities[Direction.RIGHT]) {
			if(possibilities[Direction.DOWN] && gameType.directions() > 2) ;
			
			
			else if(possibilities[Direction.UP] && gameType.directions() == 4 ) ;
			
			
			else if(inGame ) {
				initLoseDialog();
			}
			
		}
		
	}

	
	private void checkArrows(boolean[] possibilities) {
		
		// Only indexes that have an arrow button are touched. Each one is disabled when its
		// direction is closed, and its style is swapped between the enabled and disabled look.
		if(useArrows() ) {
			for (int i = 0; i < possibilities.length; i++) {
				
				if(arrows.containsKey(i)) {
					arrows.get(i).setDisabled(!possibilities[i]);
					if(possibilities[i]) {
						arrows.get(i).setStyle(arrowsEnabled.get(i));
					}
					else {
						arrows.get(i).setStyle(arrowsDisabled.get(i));
					}
				}
				}
			
		}
	}
	
	private void createInterface() {
		
		// Builds two rows down from the top of the stage: restart, menu and undo first, then help,
		// the goal label, the mode label and the arrows image. Columns start at x = gap, 2 * gap +
		// buttonWidth and 3 * gap + 2 * buttonWidth. The score and best labels sit just above the
		// banner, and all six fonts come from FontsProvider by index.
		dialogFrame = new NinePatchDrawable(Assets.atlas.createPatch("dialog_frame"));
		int arrowsSize = buttonHeight*4/5;
		TextureAtlas.AtlasRegion region; 
		// Any direction count other than 2 or 3 uses the four-arrow picture.
		switch (gameType.directions()) {
			case 2:
				region = Assets.atlas.findRegion("2_arrows");
				break;
			case 3:
				region = Assets.atlas.findRegion("3_arrows");
				break;
			case 4:
			default:
				region = Assets.atlas.findRegion("4_arrows");
		}
		dialogWidth = (int) (width * 0.9f);


		// create buttons init fonts and add buttons
		buttonFont = FontsProvider .ISTANCE.obtainFont(0,buttonWidth);
		// One style object is shared by all four buttons.
		TextButtonStyle buttonStyle = new TextButtonStyle();
		{// create button style
			buttonStyle.up = Assets.getUpButton();
			buttonStyle.down = Assets.getDownButton();
			buttonStyle.font = buttonFont;
			buttonStyle.fontColor = Colors.get(GlobalValues.BUTTON_UP_COLOR);
			buttonStyle.downFontColor = Colors.get(GlobalValues.BUTTON_DOWN_COLOR);
		}
		{// restart button
			restartButton = new TextButton(Settings.getString("restart"), buttonStyle);
			restartButton.setBounds(buttonGap, height - buttonGap - buttonHeight, buttonWidth, buttonHeight);
		}
		stage.addActor(restartButton);
		{// menu button
			menuButton = new TextButton(Settings.getString("menu"), buttonStyle);
			menuButton.setBounds(buttonGap*2+buttonWidth, height - buttonGap - buttonHeight, buttonWidth, buttonHeight);

		}
		stage.addActor(menuButton);
		{// undo button
			undoButton = new TextButton(Settings.getString("undo") + " " + gameType.undos(), buttonStyle);
			undoButton.setBounds(buttonGap*3+buttonWidth*2, height - buttonGap - buttonHeight, buttonWidth, buttonHeight);
			undoButton.addListener(new SoundedClickListener() {
				
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					// Undo is ignored during a turn; when the engine refuses it, a dialog says
					// that none are left.
					if(canPerform && !engine.undo()) {
						noMoreUndos();
					}
				}
			});

		}
		stage.addActor(undoButton);
		{// help button
			helpButton = new TextButton(Settings.getString("help"), buttonStyle);
			helpButton.setBounds(buttonGap, height - buttonGap*2 - buttonHeight*2, buttonWidth, buttonHeight);
			
		}
		stage.addActor(helpButton);
		//labels

		bigLabelFont = FontsProvider.ISTANCE.obtainFont(1, buttonWidth);
		LabelStyle style = new LabelStyle(bigLabelFont, Colors.get(GlobalValues.BUTTON_UP_COLOR));
		smallLabelFont = FontsProvider.ISTANCE.obtainFont(2, buttonWidth);
		LabelStyle smallstyle = new LabelStyle(smallLabelFont, Colors.get(GlobalValues.BUTTON_UP_COLOR));
		goalLabel = new Label(String.valueOf(gameType.getCurrentGoal()), style);
		goalLabel.setAlignment(Align.center);
		goalLabel.setBounds(buttonGap*2+buttonWidth, height - buttonGap*2 - buttonHeight*2, buttonWidth,buttonHeight);

		stage.addActor(goalLabel);
		{//mode label 
			modeLabel = new Label(Settings.getString(gameType.isEasy() ? "easy" : "norm"), smallstyle);
			modeLabel.setAlignment(Align.left);
			modeLabel.setBounds(buttonGap*3+buttonWidth*2, height - buttonGap*2 - buttonHeight*2, buttonWidth*0.6f,buttonHeight);
		}
		stage.addActor(modeLabel);
		{//arrows image
			arrowsImage = new Image(region);
			// The image follows the mode label, which takes 0.6 of a button width. It is raised by
			// a fifth of buttonHeight, so its 4/5-high square ends at the top of the row.
			arrowsImage.setBounds(buttonGap*3+buttonWidth*2.6f, height - buttonGap*2 - buttonHeight*2+buttonHeight/5, arrowsSize, arrowsSize);
		}
		stage.addActor(arrowsImage);
		{//best result
			int score = gameType.score();
			// Starts from the score of the first stored result, if there is one, and never shows
			// less than the current score.
			if (gameType.results().size > 0) {
				bestResult = gameType.results().get(0).getScore();
			}
			bestResult = Math.max(score, bestResult);
			bestLabel = new Label(Settings.getString("best") + bestResult, smallstyle);
			bestLabel.setBounds(buttonGap + width * .1f, bannerHeight + buttonGap * 3, 0, 0);
		}
		stage.addActor(bestLabel);
		{//score
			scoreLabel = new Label(Settings.getString("score") + gameType.score(), smallstyle);
			scoreLabel.setBounds(width * .6f, bannerHeight + buttonGap * 3, 0, 0);
		}
		stage.addActor(scoreLabel);
		{//dialog message
			dialogMessageFont = FontsProvider.ISTANCE.obtainFont(3,
					dialogWidth);
			
		}
		{//dialog buttons
			dialogButtonFont1 = FontsProvider.ISTANCE.obtainFont(4,
					dialogWidth*0.4f);
			dialogButtonFont2 = FontsProvider.ISTANCE.obtainFont(5,
					dialogWidth*0.4f);
		}
		

	}

	private void createBoard() {
		board = new Board(gameType, boardRoom);
		// The board is centred horizontally and inside a width-sized square that starts at fieldY;
		// with all four directions it is lowered by a further width / 20.
		if(gameType.directions() < 4 ) {
			board.setPosition((int) (width - board.getWidth())/2, fieldY + (int) (width-board.getHeight())/2);
		}
		else {
			board.setPosition((int) (width - board.getWidth())/2, fieldY + (int) (width-board.getHeight())/2 - width/20);
		}
		if (Settings.useSwipes())
			board.setSwipeListener(this);
		
		board.addTurnListener(this);
	}

	private void createArrows() {
		
		if(useArrows()) {
			// margin is the smaller of the horizontal and vertical slack around the board within a
			// width-sized square. Each arrow is 90% of it deep, with a 5% offset from the edge:
			// for a 336 by 336 board on a 480 wide stage, margin is 72, offset 3.6 and length
			// 64.8. The local height hides the field and is the arrow's span, 90% of the board's
			// shorter side.
			float margin = Math.min((int)(( width - board.getWidth())/2),(int)(( width - board.getHeight())/2));
			float offset = margin*0.05f;
			float length = margin*0.9f;
			float height = Math.min(board.getWidth(), board.getHeight())*0.9f;
			
			
			{// left
				{
					ButtonStyle style = new ButtonStyle();
					style.up = new TextureRegionDrawable(
							Assets.atlas.findRegion("arrow_left"));
					// The pressed look uses the disabled picture; the separate disabled style
					// below has only an up picture and is swapped in by checkArrows.
					style.down = new TextureRegionDrawable(
							Assets.atlas.findRegion("arrow_left_disabled"));
					arrowsEnabled.put(Direction.LEFT, style);
				}
				Button leftArrow = new Button(arrowsEnabled.get(Direction.LEFT));
				leftArrow.setBounds(offset, fieldY + (width-height)/2f, length, height);
				arrows.put(Direction.LEFT, leftArrow);
				{
					ButtonStyle style1 = new ButtonStyle();
					style1.up = new TextureRegionDrawable(
							Assets.atlas.findRegion("arrow_left_disabled"));
					arrowsDisabled.put(Direction.LEFT, style1);
				}
			}
			{// right
				{
					ButtonStyle style = new ButtonStyle();
					style.up = new TextureRegionDrawable(
							Assets.atlas.findRegion("arrow_right"));
					style.down = new TextureRegionDrawable(
							Assets.atlas.findRegion("arrow_right_disabled"));
					arrowsEnabled.put(Direction.RIGHT, style);
				}
				Button rightArrow= new Button(arrowsEnabled.get(Direction.RIGHT));
				rightArrow.setBounds(width - offset - length - 1, fieldY + (width-height)/2f, length, height);
				arrows.put(Direction.RIGHT, rightArrow);
				{
					ButtonStyle style1 = new ButtonStyle();
					style1.up = new TextureRegionDrawable(
							Assets.atlas.findRegion("arrow_right_disabled"));
					arrowsDisabled.put(Direction.RIGHT, style1);
				}	
					
			}
			// No UP arrow is ever made; DOWN is added under the board only when there are three
			// directions.
			if(gameType.directions() > 2) {// down
				{
					ButtonStyle style = new ButtonStyle();
					style.up = new TextureRegionDrawable(
							Assets.atlas.findRegion("arrow_down"));
					style.down = new TextureRegionDrawable(
							Assets.atlas.findRegion("arrow_down_disabled"));
					arrowsEnabled.put(Direction.DOWN, style);
				}
				Button downArrow= new Button(arrowsEnabled.get(Direction.DOWN));
				downArrow.setBounds((width-height)/2f, board.getY() - length - offset -1, height, length);
				arrows.put(Direction.DOWN, downArrow);
				{
					ButtonStyle style1 = new ButtonStyle();
					style1.up = new TextureRegionDrawable(
							Assets.atlas.findRegion("arrow_down_disabled"));
					arrowsDisabled.put(Direction.DOWN, style1);
				}	
				
					
			}
			
		}
	}
	
	private boolean useArrows() {
		// Arrow buttons are used only when the setting is on and the game has fewer than four
		// directions.
		return Settings.useArrows() && gameType.directions() < 4;
	}

	private void initListeners() {
		// Keys 0 to 3 are checked. Each arrow's listener captures its own index and passes it to
		// performTurn, without the swipe sound or the direction filter of onSwipe.
		for (int i = 0; i < 4; i++) {
			if (arrows.containsKey(i)) {
				final int direction = i;
				arrows.get(i).addListener(new SoundedClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						super.clicked(event, x, y);
						performTurn(direction);
					}
				});
			}
		}
		
		restartButton.addListener(new SoundedClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				initResetDialog();
				
			}
		});
		menuButton.addListener(new SoundedClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				twoNGame.setScreen( new MenuScreen(twoNGame,  gameType));
			}
		});
		helpButton.addListener(new SoundedClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				twoNGame.setScreen( new HelpScreen(twoNGame) );
			}
		});

	}

	protected void noMoreUndos() {
		initUndoDialod();
		
	}

	private void initUndoDialod() {
		// A single-button dialog; its result only hands the back key back to the system.
		Gdx.input.setCatchBackKey(true);
		WindowStyle dialogStyle = new WindowStyle(dialogMessageFont,
				Colors.get(GlobalValues.BUTTON_UP_COLOR), dialogFrame);
		currentDialog = new SimpleDialog(dialogStyle, dialogButtonFont1) {

			@Override
			protected void result(Object object) {
				Gdx.input.setCatchBackKey(false);

			}
		};
		currentDialog.init(Settings.getString("noMoreUndo"), Settings.getString("ok"), buttonGap);
		currentDialog.show(stage);
		
	}



	private void initResetDialog() {
		Gdx.input.setCatchBackKey(true);
		WindowStyle dialogStyle = new WindowStyle(dialogMessageFont,
				Colors.get(GlobalValues.BUTTON_UP_COLOR), dialogFrame);
		currentDialog = new SimpleDialog(dialogStyle, dialogButtonFont1) {

			@Override
			protected void result(Object object) {
				Gdx.input.setCatchBackKey(false);
				// The two-button form returns a Boolean. On confirm, the elapsed time is added and
				// the timer restarted before processResult, so the finished game carries its full
				// time; then the engine starts over.
				if ((Boolean) object) {
					gameType.increaseTime(TimeUtils.timeSinceMillis(startTime));
					startTime = TimeUtils.millis();
					gameType.processResult();
					engine.reset();		
				}

			}
		};
		currentDialog.init(Settings.getString("startNewGame"), Settings.getString("ok"), Settings.getString("cancel"), buttonGap);
		currentDialog.show(stage);
	}
	
	
	private void initWinDialog() {
		inGame = false;
		Gdx.input.setCatchBackKey(true);
		
		String message = Settings.getString("congrats") + "\n" + Settings.getFormatedString("youReach", gameType.currentMax());
		WindowStyle dialogStyle = new WindowStyle(dialogMessageFont,
				Colors.get(GlobalValues.BUTTON_UP_COLOR), dialogFrame);
		// The chosen button is matched by its text, so the four labels must differ; the play-for
		// text is kept in a final local so it can be compared later.
		final String goal = Settings.getString("playFor") + gameType.getNextGoal();
		String[] buttons = new String[] {Settings.getString("moreGames"), Settings.getString("highscores"), Settings.getString("back"), goal};

		currentDialog = new SimpleDialog(dialogStyle, dialogButtonFont2) {

			@Override
			protected void result(Object object) {
				Gdx.input.setCatchBackKey(false);
				inGame = true;
				String result = (String) object;
				
				if (result.equals(Settings.getString("highscores"))) {
					twoNGame.setScreen(new HighscoresScreen(twoNGame, gameType, true));
				} else if (result.equals(Settings.getString("moreGames"))) {
					// More games opens a store search on Android and a web page on every other
					// platform.
					if (Gdx.app.getType() == ApplicationType.Android)
						Gdx.net.openURI(uriGPlayAllApp);
					else
						Gdx.net.openURI(NATALY_PUZZLE_URL);
				}
				else if(result.equals(goal) || result.equals(Settings.getString("back"))) {
					// Playing on or going back advances the goal once more past the one just
					// reached, so the next move is not met by this dialog again.
					gameType.nextGoal();
				}
			}
		};
		currentDialog.init(message, buttonGap, buttons );
		currentDialog.show(stage);
		
	}
	private void initLoseDialog() {
		inGame = false;
		Gdx.input.setCatchBackKey(true);
		
		String message = Settings.getString("congrats") + "\n" + Settings.getFormatedString("youReach", gameType.currentMax());
		WindowStyle dialogStyle = new WindowStyle(dialogMessageFont,
				Colors.get(GlobalValues.BUTTON_UP_COLOR), dialogFrame);
		// Same choices as the win dialog without the play-for button, so the goal is left as it
		// is.
		String[] buttons = new String[] {Settings.getString("moreGames"), Settings.getString("highscores"), Settings.getString("back")};

		currentDialog = new SimpleDialog(dialogStyle, dialogButtonFont2) {

			@Override
			protected void result(Object object) {
				Gdx.input.setCatchBackKey(false);
				inGame = true;
				String result = (String) object;
				if (result.equals(Settings.getString("highscores"))) {
					twoNGame.setScreen(new HighscoresScreen(twoNGame, gameType, true));
				} else if (result.equals(Settings.getString("moreGames"))) {
					if (Gdx.app.getType() == ApplicationType.Android)
						Gdx.net.openURI(uriGPlayAllApp);
					else
						Gdx.net.openURI(NATALY_PUZZLE_URL);
				}
			}
		};
		currentDialog.init(message, buttonGap, buttons );
		currentDialog.show(stage);
		
	}

	private void createDiagAssets() {

	}






}

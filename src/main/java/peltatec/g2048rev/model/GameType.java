/*
 * Holds one game mode's rules, live state, best results and goal sequence, and reports changes to
 * a ScoreListener. A GamePreset supplies the fixed rules and a GameState the score, cells,
 * rotation, largest tile and turns. Merges arrive through onNewValue, and goals advance through
 * the list built by initGoals. Set the listener, and restore the preset after loading, before
 * calling methods that notify or read rules.
 */
package peltatec.g2048rev.model;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.Sort;

import java.util.LinkedList;

import peltatec.g2048rev.GlobalValues;

public class GameType implements CellValueListener {
	public static final int UNDO_DEPTH = 3;
	public static final int UNDOS = 6;
	/**
	 * Goals stop below half of this, so the largest goal is 2^28 when the start is a power of two.
	 */
	private static int GOAL_LIMIT = (int) Math.pow(2, 30);
	private int currentGoal;
	private transient ScoreListener scoreListener;
	private int[] goals = {2048, 4096, 8192, 16384, 32768, 65536};
    /*
    * code                              the name of the game type
    * preset                            all the parameters of that particular game type (see GamePreset class)
    * state                             all the parameters of the current state of the game
    * results                           list of the best results for a given game type
    * savedStates                       list of previous game states for undo
    * undos                             current number of undos (for game types that can be undone, see GamePreset)
     */

    private String code;
	/**
	 * Marked transient, so serializers that honour the keyword skip it, and setPreset must restore
	 * it.
	 */
	private transient GamePreset preset;
	private GameState state;
	private Array<Result> results;
	private LinkedList<GameState> savedStates;
	/**
	 * Starts at UNDOS for undoable presets, otherwise 0; processResult records UNDOS minus this as
	 * undos used.
	 */
	private int undos;
	private long time;

	public GameType(String code, GamePreset preset, GameState state, long time) {
		this.code = code;
		this.preset = preset;

		this.state = state;
		this.results = new Array<Result>();
		savedStates = new LinkedList<GameState>();
		undos = preset.canUndo? UNDOS : 0;

		this.time = time;
	}

	/**
	 * For Kryo, which makes a saved game through a constructor with no arguments.
	 */
	private GameType() {
	}

	public int[] goals() {
		return goals;
	}

	public static GameType createDefaultGame(GamePreset preset) {
		GameState state = new GameState();
		// The cells start zeroed, with currentMax and currentGoal both 0.
		state.setCells(new int[preset.getRows() * preset.getColumns()]);
		return new GameType(preset.getCode(), preset, state, 0);
	}

	/**
	 * The start is divided by 2 for three directions or by 4 for two, then doubled up to the
	 * limit: with 2048 and three directions, the list is 1024, 2048, up to 2^28.
	 */
	public void initGoals(int currentMax) {
		if (this.directions() == 3) currentMax /= 2;
		else if(this.directions() == 2) currentMax /= 4;
		IntArray goalArray = new IntArray();
		for (int i = currentMax; i < GOAL_LIMIT / 2; i *= 2) {
			goalArray.add(i);
		}
		goals = new int[goalArray.size];
		for (int i = 0; i < goals.length; i++) {
			goals[i] = goalArray.get(i);
		}
		// If the start is above the state's maximum, it becomes the goal; otherwise the goal moves
		// past the maximum unless it already equals it, e.g. start 1024, maximum 4096 and goal 0
		// give 8192.
		if (currentMax > state.currentMax) currentGoal = currentMax;
		else if (currentMax <= state.currentMax && state.currentMax != currentGoal)
			nextGoalAfterCurrentMax();

	}

	/**
	 * Restarts on the same preset with fresh cells, maximum 2, the first goal and full undos, then
	 * pushes score, goal and undos to the listener.
	 */
	public void clear() {
		state.score = 0;
		state.cells = new int[preset.rows * preset.columns];
		state.rotation = 0;
		state.currentMax = 2;
		state.turns = 0;
	    currentGoal = goals()[0];
		undos = preset.canUndo? UNDOS : 0;
		scoreListener.onScoreChanged(state.score);
		scoreListener.onGoalChanged(currentGoal);
		scoreListener.onUndosChanged(undos);
	}

	/**
	 * Copies into the existing cells array, so gs.cells must be at least as long, and holders of
	 * cells() see the restored board; only the score is announced.
	 */
	public void copyState(GameState gs) {
		state.score = gs.score;
		for(int i = 0; i < state.cells.length; i++) {
			state.cells[i] = gs.cells[i];
		}
		state.rotation = gs.rotation;
		state.currentMax = gs.currentMax;
		state.turns = gs.turns;

		scoreListener.onScoreChanged(state.score);
	}

	/**
	 * Records a positive score if the table has room or the score beats the last, lowest entry;
	 * sorting and trimming then keep at most NREC. This assumes results are in descending order.
	 */
	public void processResult() {
		int results_num = results.size;
		if (state.score > 0) {
			if (results_num < GlobalValues.NREC || results.get(results_num - 1).getScore() < state.score) {
				Result result = new Result();
				result.score = state.score;
				result.maxNum = state.currentMax;
				result.turns = state.turns;
				result.undosDone = preset.canUndo ? UNDOS - undos : 0;
				result.time = time;
				results.add(result);
				Sort.instance().sort(results);
				if (results.size > GlobalValues.NREC) results.removeIndex(results.size - 1);
			}
		}

	}

	@Override
	public String toString() {
		return preset.toString();
	}

	/**
	 * Keeps the old goal if no goal exceeds the maximum; the null check lets this run before a
	 * listener is set.
	 */
	public void nextGoalAfterCurrentMax() {
		for (int i = 0; i < goals().length; i++) {
			if (goals()[i] > state.currentMax) {
				currentGoal = goals()[i];
				break;
			}
		}
        if(scoreListener != null)
            scoreListener.onGoalChanged(currentGoal);
	}

	/**
	 * Wraps to the first goal after the last; an unlisted current goal stays unchanged.
	 */
	public void nextGoal() {
	    goal_search:
		for (int i = 0; i < goals().length; i++) {
			if (goals()[i] == currentGoal) {
				if (i < goals().length - 1) {
					currentGoal = goals()[i + 1];
				} else {
					currentGoal = goals()[0];
				}
				break goal_search;
			}
		}
		scoreListener.onGoalChanged(currentGoal);
	}

	/**
	 * Same search as nextGoal without changing state; returns 0 when the current goal is unlisted.
	 */
	public int getNextGoal() {
        int nextGoal = 0;
        goal_search:
        for (int i = 0; i < goals().length; i++) {
            if (goals()[i] == currentGoal) {
                if (i < goals().length - 1) {
                    nextGoal = goals()[i + 1];
                } else {
                    nextGoal = goals()[0];
                }
                break goal_search;
            }
        }
        return nextGoal;
	}

	public int currentMax() {
		return state.currentMax;
	}

	public void addResult(Result r) {
		results.add(r);
	}


	public void increaseScore(int score) {
		state.score += score;
	}

	public String getCode() {
		return code;
	}

	public Array<Result> results() {
		return results;
	}

	public int columns() {
		return preset.columns;
	}

	public int rows() {
		return preset.rows;
	}

	public int directions() {
		return preset.directions;

	}

	public boolean isEasy() {
		return preset.easy;
	}

	@Override
	public void onNewValue(int newExponent) {
		// For example, exponent 5 gives 32, which is added to the score; currentMax holds tile
		// values, not exponents.
		int value = (int) Math.pow(2, newExponent);
		state.score += value;
		scoreListener.onScoreChanged(state.score);
		if (value > state.currentMax) {
			state.currentMax = value;
		}
	}

	public void setScoreListener(ScoreListener scoreListener) {
		this.scoreListener = scoreListener;
	}

	public static interface ScoreListener {
		public void onScoreChanged(int score);
		public void onGoalChanged(int newGoal);
        public void onUndosChanged(int undos);
	}

	public int score() {
		return state.score;
	}

	public int[] cells() {
		return state.cells;
	}

	public int rotation() {
		return state.rotation;
	}

	public boolean rotationOn() {
		return preset.directions < 4;

	}

	public boolean cascadeOn() {
		return preset.cascadeOn;
	}

	public boolean canUndo() {
		return preset.canUndo;
	}

	public int getCurrentGoal() {
		return currentGoal;
	}

	public void setCurrentGoal(int currentGoal) {
		this.currentGoal = currentGoal;
	}

	public int undos() {
		return undos;
	}

	public void decreaseUndos() {
		undos--;
        scoreListener.onUndosChanged(undos);
	}

	public int numbersOnStart() {
		return preset.numbersOnStart;
	}

	public void setCurrentMax(int currentMax) {
		state.currentMax = currentMax;
	}

	public int turns() {
		return state.turns;
	}

	public void increaseTurns() {
		state.turns++;
	}

	public void increaseTime(long delta) {
		time += delta;
	}

	public long time() {
		return time;
	}

	public void setPreset(GamePreset preset) {
		this.preset = preset;
	}

	public LinkedList<GameState> getSavedStates() {
		return savedStates;
	}
}

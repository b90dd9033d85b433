/*
 * Mutable snapshot of a game in progress (score, cell array, rotation, largest tile value and turn
 * count) that a libGDX Pool can reuse.
 */
package peltatec.g2048rev.model;

import com.badlogic.gdx.utils.Pool;

public class GameState implements Pool.Poolable {
	int score;
	int[] cells;
	int rotation;
	int currentMax;
	int turns;

	/**
	 * The pool calls this on release; cells becomes null, so init or setCells must supply an array
	 * before reuse.
	 */
	@Override
	public void reset() {
		score = 0;
		cells = null;
		rotation = 0;
		currentMax = 0;
		turns = 0;
	}

	/**
	 * Keeps the given array reference rather than a copy.
	 */
	public void init(int score, int[] cells, int rotation, int currentMax, int turns) {
		this.score = score;
		this.cells = cells;
		this.rotation = rotation;
		this.currentMax = currentMax;
		this.turns = turns;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int[] getCells() {
		return cells;
	}

	public void setCells(int[] cells) {
		this.cells = cells;
	}

	public int getRotation() {
		return rotation;
	}

	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

	public int getCurrentMax() {
		return currentMax;
	}

	public void setCurrentMax(int currentMax) {
		this.currentMax = currentMax;
	}

	public int getTurns() {
		return turns;
	}

	public void setTurns(int turns) {
		this.turns = turns;
	}
}

/*
 * One high-score entry (score, largest tile, turns, undos used and play time), ordered best first.
 */
package peltatec.g2048rev.model;

public class Result implements Comparable<Result> {
	int score;
	int maxNum;
	int turns;
	int undosDone;
	long time;

	public Result(int score, int maxNum, int turns, int undosDone, long time) {
		this.score = score;
		this.maxNum = maxNum;
		this.turns = turns;
		this.undosDone = undosDone;
		this.time = time;
	}

	public Result() {
	}

	/**
	 * Reverses the usual order so sorting puts higher scores first: 500 compared with 300 gives
	 * -200, placing 500 ahead. GameType relies on this to treat the last entry as the lowest.
	 */
	@Override
	public int compareTo(Result r) {
		return r.score - this.score;
	}

	public int getScore() {
		return score;
	}

	public int getMaxNum() {
		return maxNum;
	}

	public int getTurns() {
		return turns;
	}

	public int getUndosDone() {
		return undosDone;
	}

	public long getTime() {
		return time;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setMaxNum(int maxNum) {
		this.maxNum = maxNum;
	}

	public void setTurns(int turns) {
		this.turns = turns;
	}

	public void setUndosDone(int undosDone) {
		this.undosDone = undosDone;
	}

	public void setTime(long time) {
		this.time = time;
	}
}

/*
 * Mutable bean holding one game mode's fixed rules: board size, move directions, start tile count,
 * undo and cascade flags, and an identifying code. Its fields are package-private, so GameType
 * reads them directly, and toString returns the code, which GameType.toString also returns.
 */
package peltatec.g2048rev.model;

public class GamePreset {
	int rows;
	int columns;
	/**
	 * Below 4 switches rotation on in GameType; with 3 or 2, initGoals divides the starting goal
	 * by 2 or 4.
	 */
	int directions;
	boolean easy;
	String code;
	int numbersOnStart;
	boolean canUndo;
	boolean cascadeOn;

	public int getRows() {
		return rows;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

	public int getColumns() {
		return columns;
	}

	public void setColumns(int columns) {
		this.columns = columns;
	}

	public int getDirections() {
		return directions;
	}

	public void setDirections(int directions) {
		this.directions = directions;
	}

	public boolean getEasy() {
		return easy;
	}

	public void setEasy(boolean easy) {
		this.easy = easy;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getNumbersOnStart() {
		return numbersOnStart;
	}

	public void setNumbersOnStart(int numbersOnStart) {
		this.numbersOnStart = numbersOnStart;
	}

	public boolean getCascadeOn() {
		return cascadeOn;
	}

	public void setCascadeOn(boolean cascadeOn) {
		this.cascadeOn = cascadeOn;
	}

	public boolean getCanUndo() {
		return canUndo;
	}

	public void setCanUndo(boolean canUndo) {
		this.canUndo = canUndo;
	}

	@Override
	public String toString() {
		return code;
	}

}

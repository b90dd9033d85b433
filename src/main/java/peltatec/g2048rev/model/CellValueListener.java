/*
 * Callback taking a cell's new exponent; GameType turns it into score.
 */
package peltatec.g2048rev.model;

public interface CellValueListener {
	void onNewValue(int exponent);
}

/*
 * Callbacks through which the engine reports rotation changes, added and removed cells, and the
 * start or end of a shift.
 */
package peltatec.g2048rev.engine;

public interface CellsListener {

    void onRotationChnaged(int rotation);

    void onAddCell(Cell cell);

    void onRemoveCell(Cell removed);

    void onShiftCellsStart(int anyMoves, int desiredDirection);

    void onCellStop();

    void onShiftCellsDone(int desiredDirection);
}

/*
 * Four move directions as integer constants 0 to 3.
 */
package peltatec.g2048rev;

public interface Direction {
    int DOWN = 0;
    int LEFT = 1;
    int UP = 2;
    int RIGHT = 3;
}

/*
 * Loads a player's GameType by player name and saves one back.
 */
package peltatec.g2048rev.model;

public interface GameSaver {
	GameType load(String player);

	void save(GameType gt);
}

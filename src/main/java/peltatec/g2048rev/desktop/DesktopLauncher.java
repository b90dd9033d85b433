/*
 * Starts the game as a desktop program in a 480 by 800 LWJGL window, with the same formatter and
 * saver objects that GameDriver gives the game in tests.
 */
package peltatec.g2048rev.desktop;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

import peltatec.g2048rev.AndroidFloatFormatter;
import peltatec.g2048rev.SerializeGameSaver;
import peltatec.g2048rev.TwoNGame;

public class DesktopLauncher {

    public static void main(String[] args) {
        LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
        // A window of phone shape.
        config.width = 480;
        config.height = 800;
        // The launcher keeps no reference to the application; its window and loop run the game
        // from here on.
        new LwjglApplication(new TwoNGame(new AndroidFloatFormatter(), SerializeGameSaver.INSTANCE), config);
    }
}

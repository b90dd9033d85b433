/*
 * Opens a libGDX Preferences store under a package-style prefix, which needs Gdx.app already set.
 */
package peltatec.g2048rev.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class PreferencesProvider {

	private static final String preffix = "peltatec.g2048rev.";

	public static Preferences getPreferences(String name) {
		return Gdx.app.getPreferences(preffix + name);
	}
}

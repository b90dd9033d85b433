/*
 * Holds the user settings as static bounded integer members, loads and saves them in a "settings"
 * preferences store, and owns the localisation bundle. load must run first: it stores the float
 * formatter used by the time members' text, sets the i18n file handle and language, builds the
 * bundle read by getString and getFormatedString, and fills each member from preferences or its
 * default. Accessors turn raw integers into booleans, scaled floats or powers of two; save writes
 * every member back and flushes. A SettingMember steps within its range and notifies its optional
 * listener after each change.
 */
package peltatec.g2048rev;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.I18NBundle;

import java.util.Locale;

import peltatec.g2048rev.i18n.Language;
import peltatec.g2048rev.util.FloatFormatter;
import peltatec.g2048rev.util.PreferencesProvider;

public class Settings {

    /**
     * Callback fired after a member's value changes, receiving the member itself.
     */
    public static interface SettingListener {

        public void update(final SettingMember member);
    }

    /**
     * Integer setting that decrease and increase keep between minValue and maxValue; the fields
     * are package-visible so Settings reads and sets them directly, and load assigns stored values
     * without clamping them.
     */
    public static class SettingMember {

        int value;
        final int minValue, maxValue;
        SettingListener settingListener;

        public SettingMember(final int minValue, final int maxValue) {
            this.minValue = minValue;
            this.maxValue = maxValue;
        }

        /**
         * Steps down by one. At the minimum a 0/1 member flips instead, so either direction cycles
         * it, e.g. 0 becomes 1, while a wider-ranged member at its minimum stays put. The
         * listener, if set, is notified even when nothing changed.
         */
        public void decrease() {
            if (value > minValue) {
                value--;
            } else if (isSwitcher()) {
                value = value == 0 ? 1 : 0;
            }
            if(settingListener != null) {
                settingListener.update(this);
            }
        }

        /**
         * Mirror of decrease: at the maximum a 0/1 member flips, e.g. 1 becomes 0; any other
         * member stays put.
         */
        public void increase() {
            if (value < maxValue) {
                value++;
            } else if (isSwitcher()) {
                value = value == 0 ? 1 : 0;
            }
            if(settingListener != null) {
                settingListener.update(this);
            }
        }

        /**
         * True only for the exact range 0..1, the range every Yes/No member uses.
         */
        public boolean isSwitcher() {
            return minValue == 0 && maxValue == 1;
        }

        public void setSettingListener(final SettingListener settingListener) {
            this.settingListener = settingListener;
        }

        /**
         * Sets 0 directly, bypassing the range and the switch logic, then notifies the listener.
         */
        public void disable() {
            value = 0;
            if(settingListener != null) {
                settingListener.update(this);
            }
        }

        /**
         * Sets 1 directly, bypassing the range, then notifies the listener.
         */
        public void enable() {
            value = 1;
            if(settingListener != null) {
                settingListener.update(this);
            }
        }

        @Override
        public String toString() {
            // Default text is the raw integer; the members below override it to show Yes/No, a
            // scaled time or a power of two.
            return String.valueOf(value);
        }
    }
    private static final String USE_SWIPES_KEY = "useSwipes";
    private static final int USE_SWIPES_DEFAULT = 1;
    /**
     * Shows Yes when the value equals the default 1, No otherwise; the same pattern is used by
     * each Yes/No member.
     */
    static SettingMember useSwipes = new SettingMember(0, 1) {
        @Override
        public String toString() {
            return value == USE_SWIPES_DEFAULT ? "Yes" : "No";
        }
    };
    private static final String USE_ARROWS_KEY = "useArrows";
    private static final int USE_ARROWS_DEFAULT = 1;
    static SettingMember useArrows = new SettingMember(0, 1) {
        @Override
        public String toString() {
            return value == USE_ARROWS_DEFAULT ? "Yes" : "No";
        }
    };
    private static final String SHIFT_ANIMATION_KEY = "shiftAnimation";
    private static final int SHIFT_ANIMATION_DEFAULT = 1;
    static SettingMember shiftAnimation = new SettingMember(0, 1) {
        @Override
        public String toString() {
            return value == SHIFT_ANIMATION_DEFAULT ? "Yes" : "No";
        }
    };
    private static final String SHIFT_TIME_KEY = "shiftTime";
    private static final int SHIFT_TIME_DEFAULT = 4;
    /**
     * Range 1..100 counted in twentieths: the default 4 shows 4 / 20 = 0.2, the same figure
     * shiftTime() returns.
     */
    static SettingMember shiftTime = new SettingMember(1, 100) {
        @Override
        public String toString() {
            return floatFormatter.getFormattedString(value / 20f);
        }
    };
    private static final String ROTATION_ANIMATION_KEY = "rotationAnimation";
    private static final int ROTATION_ANIMATION_DEFAULT = 1;
    static SettingMember rotationAnimation = new SettingMember(0, 1) {
        @Override
        public String toString() {
            return value == ROTATION_ANIMATION_DEFAULT ? "Yes" : "No";
        }
    };
    private static final String ROTATION_TIME_KEY = "rotationTime";
    private static final int ROTATION_TIME_DEFAULT = 3;
    /**
     * Range 1..50 counted in tenths: the default 3 shows 0.3, matching rotationTime().
     */
    static SettingMember rotationTime = new SettingMember(1, 50) {
        @Override
        public String toString() {
            return floatFormatter.getFormattedString(value / 10f);
        }
    };
    private static final String USE_SOUND_KEY = "useSound";
    private static final int USE_SOUND_DEFAULT = 1;
    static SettingMember useSound = new SettingMember(0, 1) {
        @Override
        public String toString() {
            return value == USE_SOUND_DEFAULT ? "Yes" : "No";
        }
    };
    private static final String VOLUME_KEY = "volume";
    private static final int VOLUME_DEFAULT = 50;
    /**
     * Steps by 5 while staying in range: increase acts only below 96, so 95 goes to 100 and 100
     * stays; decrease acts only above 4, so 5 goes to 0.
     */
    static SettingMember volume = new SettingMember(0, 100) {
        @Override
        public void decrease() {
            if (value > minValue + 4) {
                value -= 5;
            }
            settingListener.update(this);
        }

        @Override
        public void increase() {
            if (value < maxValue - 4) {
                value += 5;
            }
            settingListener.update(this);
        }
    };
    private static final String VICTORY_KEY = "winGoal";
    private static final int VICTORY_DEFAULT = 11;
    /**
     * Stores the exponent, not the goal: the range 5..16 gives goals 32 to 65536, and the default
     * 11 shows 2^11 = 2048.
     */
    static SettingMember winGoal = new SettingMember(5, 16) {
        @Override
        public String toString() {
            return String.valueOf((int) Math.pow(2, value));
        }
    };
    private static final String CURRENT_GAME_KEY = "currentGame";
    public static String currentGame;
    private static FloatFormatter floatFormatter;
    private static final String LANGUAGE_KEY = "language";
    public static Language language;
    private static final String I18N_PATH_MAIN = "i18n/2Ngame";
    /**
     * Built by loadBundle; it stays null until load runs, so string lookups made before then fail.
     */
    private static I18NBundle bundle;
    private static FileHandle i18nFileHandle;
    private final static String SETTINGS_PREFERENCES = "settings";
    /**
     * Fallback for currentGame when no game code has been stored yet.
     */
    private static final String DEFAULT_GAME_CODE = "f44b4e1";

    public static boolean useSwipes() {
        return useSwipes.value == 1;
    }

    public static boolean useArrows() {
        return useArrows.value == 1;
    }

    public static float shiftTime() {
        // Same scale as the displayed text, e.g. 4 * 0.05 = 0.2.
        return shiftTime.value * 0.05f;
    }

    public static boolean shiftAnimation() {
        return shiftAnimation.value == 1;
    }

    public static boolean rotationAnimation() {
        return rotationAnimation.value == 1;
    }

    public static float rotationTime() {
        // For example the default 3 gives 3 * 0.1 = 0.3.
        return rotationTime.value * 0.1f;
    }

    public static boolean useSound() {
        return useSound.value == 1;
    }

    public static float volume() {
        // Maps 0..100 onto 0..1, e.g. the default 50 gives 0.5.
        return volume.value / 100f;
    }

    public static int winGoal() {
        // Turns the stored exponent into the tile goal, e.g. 11 gives 2048.
        return (int) Math.pow(2, winGoal.value);
    }

    public static String getString(final String key) {
        return bundle.get(key);
    }

    public static String getFormatedString(final String key, final int number) {
        // Fills one integer argument into the localized pattern; the placeholders follow the
        // simple formatter that TwoNGame enables.
        return bundle.format(key, number);
    }

    public static void load(final FloatFormatter floatFormatter) {
        // Stored first because the toString of the time members depends on it.
        Settings.floatFormatter = floatFormatter;
        // The handle must exist before loadBundle runs, and it is reused by later changeLanguage
        // calls.
        i18nFileHandle = Gdx.files.internal(I18N_PATH_MAIN);
        Preferences preferences = PreferencesProvider.getPreferences(SETTINGS_PREFERENCES);
        currentGame = preferences.getString(CURRENT_GAME_KEY, DEFAULT_GAME_CODE);
        // The stored text must be the name of a Language constant; otherwise valueOf throws
        // IllegalArgumentException.
        language = Language.valueOf(preferences.getString(LANGUAGE_KEY, Language.ENGLISH.name()));
        // Runs after language is set, because loadBundle takes its locale from it.
        loadBundle();
        // swipes are always on, the stored value is ignored
        useSwipes.value = USE_SWIPES_DEFAULT;
        // Stored integers are taken as they are, with no clamping to the member's range.
        useArrows.value = preferences.getInteger(USE_ARROWS_KEY, USE_ARROWS_DEFAULT);
        shiftAnimation.value = preferences.getInteger(SHIFT_ANIMATION_KEY, SHIFT_ANIMATION_DEFAULT);
        shiftTime.value = preferences.getInteger(SHIFT_TIME_KEY, SHIFT_TIME_DEFAULT);
        rotationAnimation.value = preferences.getInteger(ROTATION_ANIMATION_KEY, ROTATION_ANIMATION_DEFAULT);
        rotationTime.value = preferences.getInteger(ROTATION_TIME_KEY, ROTATION_TIME_DEFAULT);
        useSound.value = preferences.getInteger(USE_SOUND_KEY, USE_SOUND_DEFAULT);
        volume.value = preferences.getInteger(VOLUME_KEY, VOLUME_DEFAULT);
        winGoal.value = preferences.getInteger(VICTORY_KEY, VICTORY_DEFAULT);
    }

    /**
     * Writes every member, including useSwipes even though load ignores it, then flushes so the
     * values reach storage.
     */
    public static void save() {
        Preferences preferences = PreferencesProvider.getPreferences(SETTINGS_PREFERENCES);
        preferences.putString(CURRENT_GAME_KEY, currentGame);
        preferences.putString(LANGUAGE_KEY, language.name());
        preferences.putInteger(USE_SWIPES_KEY, useSwipes.value);
        preferences.putInteger(USE_ARROWS_KEY, useArrows.value);
        preferences.putInteger(SHIFT_ANIMATION_KEY, shiftAnimation.value);
        preferences.putInteger(SHIFT_TIME_KEY, shiftTime.value);
        preferences.putInteger(ROTATION_ANIMATION_KEY, rotationAnimation.value);
        preferences.putInteger(ROTATION_TIME_KEY, rotationTime.value);
        preferences.putInteger(USE_SOUND_KEY, useSound.value);
        preferences.putInteger(VOLUME_KEY, volume.value);
        preferences.putInteger(VICTORY_KEY, winGoal.value);
        preferences.flush();
    }

    /**
     * Swaps the language and rebuilds the bundle at once; the choice is persisted only on the next
     * save.
     */
    public static void changeLanguage(final Language language) {
        Settings.language = language;
        loadBundle();
    }

    private static void loadBundle() {
        Locale locale = language.locale();
        // libGDX picks the bundle file best matching the locale and falls back to the base file.
        bundle = I18NBundle.createBundle(i18nFileHandle, locale);
    }

    public Settings() {
    }
}

package peltatec.g2048rev.i18n;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;

import peltatec.g2048rev.Assets;
import peltatec.g2048rev.GameScreen;
import peltatec.g2048rev.GlobalValues;
import peltatec.g2048rev.Settings;

/**
 * Enum singleton that makes the game's fonts with FreeType from Assets.fontGenerator. A font is
 * made once, with the characters of the current language, and kept until clear(); a language
 * change therefore clears and remakes them.
 */
public enum FontsProvider {

    ISTANCE;

    private static final String CYRILLIC = "АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯабвгдеёжзийклмнопрстуфхцчшщъыьэюя";
    private static final String DIGITS = "0123456789";
    /**
     * Font size as a share of the length its callers give, by index: 0 game buttons, 1 goal, 2
     * small game labels, 3 dialog text, 4 dialog buttons, 5 win and lose dialog buttons, 6 menu
     * elements and "<<" buttons, 7 menu labels, 8 highscores, 9 highscores title, 10 help text.
     */
    private static final float[] SIZE_TO_LENGTH = {0.2f, 0.35f, 0.15f, 0.065f, 0.16f, 0.14f, 0.4f, 0.045f, 0.3f, 0.4f, 0.045f};
    /**
     * Cell font size as a share of the cell size: 1 digit, 2 to 3, 4, 5 to 8 on two lines, 9 or
     * more on three lines.
     */
    private static final float[] CELL_SIZE_TO_LENGTH = {0.55f, 0.42f, 0.32f, 0.26f, 0.2f};

    private static final BitmapFont[] fonts = new BitmapFont[SIZE_TO_LENGTH.length];
    private static final BitmapFont[] cellFonts = new BitmapFont[CELL_SIZE_TO_LENGTH.length];

    public BitmapFont obtainFont(int index, float length) {
        if (fonts[index] == null) {
            String characters = FreeTypeFontGenerator.DEFAULT_CHARS;
            if (Settings.language == Language.RUSSIAN) characters += CYRILLIC;
            fonts[index] = generate((int) (length * SIZE_TO_LENGTH[index]), characters);
        }
        return fonts[index];
    }

    public BitmapFont getCellFont(int index) {
        return cellFonts[index];
    }

    public void generateCellsFonts(int cellSize) {
        for (int i = 0; i < cellFonts.length; i++) {
            if (cellFonts[i] != null) cellFonts[i].dispose();
            cellFonts[i] = generate((int) (cellSize * CELL_SIZE_TO_LENGTH[i]), DIGITS);
        }
    }

    /**
     * Makes GameScreen's fonts from the lengths that its layout will give them.
     */
    public void generateGameScreenFonts() {
        float width = Gdx.graphics.getWidth();
        float usefulHeight = Gdx.graphics.getHeight() - GlobalValues.BANNER_HEIGHT;
        int buttonGap = (int) (GameScreen.INTERFACE_GAP_COEFF * (usefulHeight - width));
        int buttonWidth = (int) ((width - buttonGap * GameScreen.GAPS_IN_ROW) / 3f);
        int dialogWidth = (int) (width * 0.9f);
        obtainFont(0, buttonWidth);
        obtainFont(1, buttonWidth);
        obtainFont(2, buttonWidth);
        obtainFont(3, dialogWidth);
        obtainFont(4, dialogWidth * 0.4f);
        obtainFont(5, dialogWidth * 0.4f);
    }

    /**
     * Makes the fonts of the menu, help and highscores screens from the lengths that their
     * layouts will give them.
     */
    public void generateOtherScreensFonts() {
        float width = Gdx.graphics.getWidth();
        int size = (int) (Gdx.graphics.getHeight() * GlobalValues.INTERFACE_GAP_COEFF) * GlobalValues.ELEMENT_HEIGHT_COEFF;
        obtainFont(6, size);
        obtainFont(7, width);
        obtainFont(8, size);
        obtainFont(9, size);
        obtainFont(10, width);
    }

    public static void clear() {
        for (BitmapFont[] set : new BitmapFont[][] {fonts, cellFonts}) {
            for (int i = 0; i < set.length; i++) {
                if (set[i] != null) set[i].dispose();
                set[i] = null;
            }
        }
    }

    private BitmapFont generate(int size, String characters) {
        FreeTypeFontParameter parameter = new FreeTypeFontParameter();
        parameter.size = Math.max(size, 1);
        parameter.characters = characters;
        return Assets.fontGenerator.generateFont(parameter);
    }
}

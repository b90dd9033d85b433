/*
 * A label that keeps its text as a settings key and re-reads the localized string from Settings
 * whenever onLanguageChanged is called.
 */
package peltatec.g2048rev;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import peltatec.g2048rev.i18n.LanguageChangeListener;

public class InterLabel extends Label implements LanguageChangeListener {

    public InterLabel(String text, LabelStyle style) {
        super(Settings.getString(text), style);
        key = text;
    }

    @Override
    public void onLanguageChanged() {
        setText(Settings.getString(key));
    }

    private String key;
}

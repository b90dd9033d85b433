/*
 * Callback with no arguments: listeners learn that the language changed, not which.
 */
package peltatec.g2048rev.i18n;

public interface LanguageChangeListener {
	void onLanguageChanged();
}

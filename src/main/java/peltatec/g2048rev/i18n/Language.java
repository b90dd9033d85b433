package peltatec.g2048rev.i18n;

import java.util.Locale;

/**
 * The enum class Language describes all the languages supported by the application.
 * Every element contains the language name, the language code and the country code respectively.
 * The name is the <code>string</code> representing the language within the application.
 */

public enum Language {

	/**
	 * Constants are listed in the order they appear in language choosers that iterate over
	 * values().
	 */
	ENGLISH("English", "en", "US"),
	RUSSIAN("Russian", "ru", "RU");

	/**
	 * Name of the language visible within the application.
	 */
	private final String langName;

	/**
	 * Two-letter language-code attached to the locale. See {@link Locale}.
	 */
	private final String langCode;

	/**
	 * Two-letter country-code attached to the locale. See {@link Locale}.
	 */
	private final String countryCode;

	Language(String name, String langCode, String countryCode) {
		this.langName = name;
		this.langCode = langCode;
		this.countryCode = countryCode;
	}

	/**
	 * Lists and choosers show the display name, not the constant name.
	 */
	@Override
	public String toString() {
		return langName;
	}

	/**
	 * A new Locale is built on every call, e.g. RUSSIAN gives ru_RU.
	 */
	public Locale locale() {
		return new Locale(langCode, countryCode);
	}

	/**
	 * Gives only the language part; the country code has no getter.
	 */
	public String getLangCode() {
		return langCode;
	}
}

/*
 * Turns a float into display text, with the format left to implementations.
 */
package peltatec.g2048rev.util;

public interface FloatFormatter {
	public String getFormattedString(float value);
}

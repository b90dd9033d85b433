/*
 * Formats a float with exactly two decimals, always using a period as separator.
 */
package peltatec.g2048rev;

import java.util.Locale;

import peltatec.g2048rev.util.FloatFormatter;

public class AndroidFloatFormatter implements FloatFormatter{
    @Override
    public String getFormattedString(float value) {
        return String.format(Locale.ENGLISH, "%.2f", value);
    }
}

/*
 * Holds the color key names looked up in libGDX Colors and shared layout numbers; BANNER_HEIGHT
 * and LINE_WIDTH are mutable statics filled at run time, LINE_WIDTH by GameScreen as half its
 * button gap.
 */
package peltatec.g2048rev;

public class GlobalValues {

	public static final String BACKGROUND = "BACKGROUND";
	public static final String BACKGROUND_DARKER = "BACKGROUND_DARKER";
	public static final String ARROW_DISBLED_COLOR_GROUNG = "ARROW_DISBLED_COLOR_GROUND";
	public static final String ARROW_DISBLED_COLOR_LINE = "ARROW_DISBLED_COLOR_LINE";
	public static final String BUTTON_UP_COLOR = "BUTTON_UP_COLOR";
	public static final String BUTTON_DOWN_COLOR = "BUTTON_DOWN_COLOR";
	public static final int NREC = 128;
	public static final int ELEMENT_HEIGHT_COEFF = 6;
	public static final float INTERFACE_GAP_COEFF = 0.015f;
	public static int BANNER_HEIGHT;

	public static int BANNER_HEIGHT_DIPS = 50;
	
	public static int LINE_WIDTH;

}

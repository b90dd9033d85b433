/*
 * Untitled dialog that fades in when shown and builds its content from one text label plus buttons
 * styled from Assets and named colours. Each init variant adds the label, padded from the top, and
 * then one, two or up to four buttons; setObject ties each button to the value Dialog passes to
 * its result method when that button is clicked. Calling init again appends another label and more
 * buttons to the same tables.
 */
package peltatec.g2048rev;

import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;

public class SimpleDialog extends Dialog {

    /**
     * Font for the button text; the label uses the window style's title font instead.
     */
    private BitmapFont buttonFont;

    public SimpleDialog(final Window.WindowStyle style, final BitmapFont buttonFont) {
        super("", style);
        this.buttonFont = buttonFont;
    }

    @Override
    public Dialog show(Stage stage) {
        // Alpha is zeroed before showing so the dialog does not appear at full opacity before the
        // fade action starts.
        getColor().a = 0;
        show(stage, Actions.sequence(Actions.alpha(0), Actions.fadeIn(0.4f, Interpolation.fade)));
        // Centres the dialog on the stage with rounded coordinates, e.g. a 300-wide dialog on a
        // 1080-wide stage lands at x = 390.
        setPosition(Math.round((stage.getWidth() - getWidth()) / 2), Math.round((stage.getHeight() - getHeight()) / 2));
        return this;
    }

    /**
     * OK/Cancel variant: the two buttons yield true and false as results.
     */
    public void init(final String mainText, final String dialogOKString, final String dialogCancelString, final int textPadding) {
        TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();
        buttonStyle.up = Assets.getUpButton();
        buttonStyle.down = Assets.getDownButton();
        buttonStyle.font = buttonFont;
        buttonStyle.fontColor = Colors.get("BUTTON_UP_COLOR");
        buttonStyle.downFontColor = Colors.get("BUTTON_DOWN_COLOR");
        Label.LabelStyle labelStyle = new Label.LabelStyle(getStyle().titleFont, Colors.get("BUTTON_UP_COLOR"));
        getContentTable().add(new Label(mainText, labelStyle)).padTop(textPadding);
        // Uniform, filled cells give both buttons the same size.
        getButtonTable().defaults().uniform().fill();
        TextButton button = new TextButton(dialogOKString, buttonStyle);
        getButtonTable().add(button).padBottom(textPadding);
        setObject(button, true);
        button = new TextButton(dialogCancelString, buttonStyle);
        getButtonTable().add(button).padBottom(textPadding);
        setObject(button, false);
    }

    /**
     * Single-button notice whose button yields true; no uniform defaults are set, since there is
     * only one cell.
     */
    public void init(final String mainText, final String dialogOKString, final int textPadding) {
        TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();
        buttonStyle.up = Assets.getUpButton();
        buttonStyle.down = Assets.getDownButton();
        buttonStyle.font = buttonFont;
        buttonStyle.fontColor = Colors.get("BUTTON_UP_COLOR");
        buttonStyle.downFontColor = Colors.get("BUTTON_DOWN_COLOR");
        Label.LabelStyle labelStyle = new Label.LabelStyle(getStyle().titleFont, Colors.get("BUTTON_UP_COLOR"));
        getContentTable().add(new Label(mainText, labelStyle)).padTop(textPadding);
        TextButton button = new TextButton(dialogOKString, buttonStyle);
        getButtonTable().add(button).padBottom(textPadding);
        setObject(button, true);
    }

    /**
     * Each button yields its own label text as result. With options A, B, C, D, the first row
     * holds A and B, and C and D sit below with bottom padding; options past the fourth are
     * ignored, and with two or fewer no bottom padding is applied.
     */
    public void init(final String mainText, final int textPadding, String... options) {
        TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();
        buttonStyle.up = Assets.getUpButton();
        buttonStyle.down = Assets.getDownButton();
        buttonStyle.font = buttonFont;
        buttonStyle.fontColor = Colors.get("BUTTON_UP_COLOR");
        buttonStyle.downFontColor = Colors.get("BUTTON_DOWN_COLOR");
        Label.LabelStyle labelStyle = new Label.LabelStyle(getStyle().titleFont, Colors.get("BUTTON_UP_COLOR"));
        getContentTable().add(new Label(mainText, labelStyle)).padTop(textPadding);
        getButtonTable().defaults().uniform().fill();
        TextButton button;
        for (int i = 0; i < options.length; i++) {
            if (i == 0) {
                button = new TextButton(options[i], buttonStyle);
                getButtonTable().add(button);
                setObject(button, options[i]);
            } else if (i == 1) {
                button = new TextButton(options[i], buttonStyle);
                // row() ends the first row after the second button, so later buttons start a new
                // one.
                getButtonTable().add(button).row();
                setObject(button, options[i]);
            } else if (i == 2) {
                button = new TextButton(options[i], buttonStyle);
                getButtonTable().add(button).padBottom(textPadding);
                setObject(button, options[i]);
            } else if (i == 3) {
                button = new TextButton(options[i], buttonStyle);
                getButtonTable().add(button).padBottom(textPadding);
                setObject(button, options[i]);
            }
        }
    }
}

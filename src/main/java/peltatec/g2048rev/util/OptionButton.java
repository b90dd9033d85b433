package peltatec.g2048rev.util;

import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;

/**
 * Option button that carries a tag, the part of the game code that the option stands for.
 */
public class OptionButton extends ImageTextButton {

    private final String tag;

    public OptionButton(String text, ImageTextButtonStyle style, String tag) {
        super(text, style);
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}

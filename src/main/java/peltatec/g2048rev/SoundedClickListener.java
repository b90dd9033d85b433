/*
 * Click listener that plays the button sound at the configured volume when sound is enabled in
 * Settings, and does nothing else.
 */
package peltatec.g2048rev;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class SoundedClickListener extends ClickListener {

    @Override
    public void clicked(final InputEvent event, float x, float y) {
        if (Settings.useSound()) {
            Assets.buttonSound.play(Settings.volume());
        }
    }
}

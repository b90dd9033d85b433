/*
 * Builds a solid single-colour pixmap of the given size in RGB565, which has no alpha channel, and
 * wraps it in a PixmapTextureBundle.
 */
package peltatec.g2048rev;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;

public class TextureProvider {

    public static PixmapTextureBundle getFlatPixmap(final int width, final int height, final Color color) {
        Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGB565);
        pixmap.setColor(color);
        pixmap.fillRectangle(0, 0, width, height);
        return new PixmapTextureBundle(pixmap);
    }

}

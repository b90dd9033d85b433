package peltatec.g2048rev;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

/**
 * A texture made from a pixmap, kept together with it so that dispose frees both.
 */
public class PixmapTextureBundle {

    private final Pixmap pixmap;
    private final Texture texture;

    public PixmapTextureBundle(final Pixmap pixmap) {
        this.pixmap = pixmap;
        this.texture = new Texture(pixmap);
    }

    public Texture getTexture() {
        return texture;
    }

    public void dispose() {
        texture.dispose();
        pixmap.dispose();
    }
}

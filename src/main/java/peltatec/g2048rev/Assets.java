/*
 * Holds the game's shared sounds, font generator, texture atlas and colours as static fields, all
 * loaded through one AssetManager. Call queueLoading first, then poll update until it returns
 * true, using getProgress to show progress. After that, init copies the loaded assets into the
 * fields, registers named colours and picks button images by screen width. The button getters need
 * init to have run.
 */
package peltatec.g2048rev;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

public class Assets {
	public static FreeTypeFontGenerator fontGenerator;
	public static Sound buttonSound;
	public static Sound swipeSound;
	public static TextureAtlas atlas;
	private static String buttonUp;
	private static String buttonDown;
	private static String buttonChecked;
	public static AssetManager manager = new AssetManager();

	public static void queueLoading() {
		InternalFileHandleResolver resolver = new InternalFileHandleResolver();
		// FreeType fonts have no default loader, so the .ttf entry below would fail without this
		// registration.
		manager.setLoader(FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(resolver));
		manager.load("buttons.wav", Sound.class);
		manager.load("swipes.wav", Sound.class);
		manager.load("fonts/RobotoCondensed-Bold.ttf", FreeTypeFontGenerator.class);
		manager.load("pack.atlas", TextureAtlas.class);
	}

	public static void init() {
		Colors.put("BACKGROUND", Color.valueOf("FAF8EF"));
		Colors.put("BACKGROUND_DARKER", Color.valueOf("DCDAD1"));
		Colors.put("BUTTON_UP_COLOR", Color.valueOf("B1A396"));
		Colors.put("BUTTON_DOWN_COLOR", Color.valueOf("CCC0AF"));
		// Each disabled-arrow channel is a 2:1 blend of background and button colour; red:
		// 2*0.980/3 + 0.694/3 ≈ 0.885.
		float lineR = (2 * Colors.get("BACKGROUND").r/3) + (Colors.get("BUTTON_UP_COLOR").r/3);
		float lineG = (2 * Colors.get("BACKGROUND").g/3) + (Colors.get("BUTTON_UP_COLOR").g/3);
		float lineB = (2 * Colors.get("BACKGROUND").b/3) + (Colors.get("BUTTON_UP_COLOR").b/3);
		Colors.put("ARROW_DISBLED_COLOR_LINE", new Color(lineR, lineG, lineB, 1));
		float groundR = (2 * Colors.get("BACKGROUND").r/3) + (Colors.get("BUTTON_DOWN_COLOR").r/3);
		float groundG = (2 * Colors.get("BACKGROUND").g/3) + (Colors.get("BUTTON_DOWN_COLOR").g/3);
		float groundB = (2 * Colors.get("BACKGROUND").b/3) + (Colors.get("BUTTON_DOWN_COLOR").b/3);
		Colors.put("ARROW_DISBLED_COLOR_GROUND", new Color(groundR, groundG, groundB, 1));
		buttonSound = manager.get("buttons.wav");
		swipeSound = manager.get("swipes.wav");
		fontGenerator = manager.get("fonts/RobotoCondensed-Bold.ttf");
		atlas = manager.get("pack.atlas");
		int width = Gdx.graphics.getWidth();
		// Screens wider than 420 pixels get the high-resolution patches; 480 picks the _high set
		// and 320 the _low set.
		if (width > 420) {
			buttonUp = "button_up_high";
			buttonDown = "button_down_high";
			buttonChecked = "button_disabled_high";
		} else {
			buttonUp = "button_up_low";
			buttonDown = "button_down_low";
			buttonChecked = "button_disabled_low";
		}
	}

	/**
	 * Each call builds a new drawable from the atlas region named in init.
	 */
	public static Drawable getUpButton() {
		return new NinePatchDrawable(atlas.createPatch(buttonUp));
	}

	public static Drawable getDownButton() {
		return new NinePatchDrawable(atlas.createPatch(buttonDown));
	}

	public static Drawable getDisabledDisabled() {
		return new NinePatchDrawable(atlas.createPatch(buttonChecked));
	}

	public static boolean update() {
		return manager.update();
	}

	public static float getProgress() {
		return manager.getProgress();
	}

	/**
	 * Unloads and disposes every managed asset; the static fields are not reset.
	 */
	public static void clear() {
		manager.clear();
	}
}

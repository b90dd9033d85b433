/*
 * Persists games as Kryo-serialized, Base64-encoded text in per-game preferences and rebuilds them
 * together with a JSON preset. save stores a game under a preferences name made of its code plus
 * ".game"; load takes the same name, reads the preset from an internal JSON file, and either
 * decodes the stored bytes or builds a default game when nothing is stored. Each call builds a
 * fresh Kryo and registers the same custom serializer for libGDX Array, so the writer and the
 * reader assign matching registration ids.
 */
package peltatec.g2048rev;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.Sort;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import peltatec.g2048rev.model.GamePreset;
import peltatec.g2048rev.model.GameSaver;
import peltatec.g2048rev.model.GameType;
import peltatec.g2048rev.util.PreferencesProvider;

public enum SerializeGameSaver implements GameSaver {

    /**
     * Single shared instance; the saver keeps no state between calls.
     */
    INSTANCE;
    /**
     * Preference keys: one for the game code, one for the Base64 text of the serialized game.
     */
    private static final String CODE = "code";
    private static final String DECODED = "decoded";
    private static final String GAME_EXTENSION = ".game";
    private static final String JSON_EXTENSION = ".json";
    private static final String PRESETS_PATH = "presets/";

    @Override
    public void save(final GameType game) {
        Kryo kryo = new Kryo();
        registerArrayForKryo(kryo);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        Output objOutput = new Output(output);
        kryo.writeObject(objOutput, game);
        // Closing the Output flushes its buffer into the byte stream; calling toByteArray before
        // this would miss buffered data.
        objOutput.close();
        byte[] bytes = output.toByteArray();
        String encoded = new String(Base64Coder.encode(bytes));
        // A game saved here is read back by passing this same code to load, which opens the same
        // preferences name.
        Preferences preferences = PreferencesProvider.getPreferences(game.getCode() + GAME_EXTENSION);
        preferences.putString(CODE, game.getCode());
        preferences.putString(DECODED, encoded);
        // Flush writes the values to storage; without it they may stay only in memory.
        preferences.flush();
    }

    @Override
    public GameType load(final String presetName) {
        FileHandle presetHandle = Gdx.files.internal(PRESETS_PATH + presetName + JSON_EXTENSION);
        GamePreset preset = new Json().fromJson(GamePreset.class, presetHandle);
        Preferences preferences = PreferencesProvider.getPreferences(presetName + GAME_EXTENSION);
        Kryo kryo = new Kryo();
        registerArrayForKryo(kryo);
        // Preferences.getString returns an empty string when the key was never written, which
        // selects the default-game branch.
        String byteString = preferences.getString(DECODED);
        GameType game;
        if (byteString.isEmpty()) {
            // create default game
            game = GameType.createDefaultGame(preset);
        } else {
            byte[] data = Base64Coder.decode(byteString);
            ByteArrayInputStream input = new ByteArrayInputStream(data);
            Input objInput = new Input(input);
            game = kryo.readObject(objInput, GameType.class);
            // The preset is read from JSON on every load and attached to the decoded game.
            game.setPreset(preset);
            // Sorts the results in place in their natural order using libGDX Sort.
            Sort.instance().sort(game.results());
        }
        return game;
    }

    private void registerArrayForKryo(final Kryo kryo) {
        kryo.register(Array.class, new Serializer<Array>() {
            {
                setAcceptsNull(true);
            }
            private Class genericType;

            // Kryo reports the declared element type before an Array field is written or read; it
            // is kept only when that class is final, because then the element class can be left
            // out of the stream.
            public void setGenerics(Kryo kryo, Class[] generics) {
                if (generics != null && kryo.isFinal(generics[0])) {
                    genericType = generics[0];
                }
            }

            public void write(Kryo kryo, Output output, Array array) {
                int length = array.size;
                // The length is written as a variable-length int optimized for non-negative
                // values; for an empty array nothing else follows, and read then runs zero loop
                // passes.
                output.writeInt(length, true);
                if (length == 0) {
                    return;
                }
                if (genericType != null) {
                    Serializer serializer = kryo.getSerializer(genericType);
                    // Cleared at once so the captured type applies to this one array only, not to
                    // the next Array written without generics.
                    genericType = null;
                    for (Object element : array) {
                        kryo.writeObjectOrNull(output, element, serializer);
                    }
                } else {
                    for (Object element : array) {
                        // Without a known final type each element carries its class, so elements
                        // of differing classes round-trip.
                        kryo.writeClassAndObject(output, element);
                    }
                }
            }

            public Array read(Kryo kryo, Input input, Class<Array> type) {
                Array array = new Array();
                // Registering the new array before its elements lets references back to it from
                // inside the elements resolve.
                kryo.reference(array);
                int length = input.readInt(true);
                // Preallocates so adding length elements needs no regrowth.
                array.ensureCapacity(length);
                // Must take the same branch as write did, which holds when the same generics are
                // reported on both sides.
                if (genericType != null) {
                    Class elementClass = genericType;
                    Serializer serializer = kryo.getSerializer(genericType);
                    genericType = null;
                    for (int i = 0; i < length; i++) {
                        array.add(kryo.readObjectOrNull(input, elementClass, serializer));
                    }
                } else {
                    for (int i = 0; i < length; i++) {
                        array.add(kryo.readClassAndObject(input));
                    }
                }
                return array;
            }
        });
    }
}

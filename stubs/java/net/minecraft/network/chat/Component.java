// Stand-in for Minecraft's Component: literal text, or a key translated from assets/<namespace>/lang/en_us.json
// on the class path (the namespace is the key up to its first dot) and formatted with its arguments.
package net.minecraft.network.chat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Component {
    private static final Map<String, Map<String, String>> LANGUAGES = new HashMap<>();
    private final String text;
    private final Object[] args;
    private final boolean translatable;

    private Component(String text, Object[] args, boolean translatable) {
        this.text = text;
        this.args = args;
        this.translatable = translatable;
    }

    public static Component literal(String text) {return new Component(text, new Object[0], false);}

    public static Component translatable(String key, Object... args) {return new Component(key, args, true);}

    /** A key missing from the language file shows as the key itself. */
    public String getString() {
        if (!translatable) return text;
        String format = LANGUAGES.computeIfAbsent(text.substring(0, Math.max(0, text.indexOf('.'))), Component::language).get(text);
        return format == null ? text : String.format(format, args);
    }

    @Override
    public String toString() {return getString();}

    private static Map<String, String> language(String namespace) {
        try (InputStream in = Component.class.getClassLoader().getResourceAsStream("assets/" + namespace + "/lang/en_us.json")) {
            if (in == null) return Map.of();
            return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), new TypeToken<Map<String, String>>() {}.getType());
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}

// Stand-in for Fabric Loader's FabricLoader: the config folder, and the entrypoints that fabric.mod.json names.
package net.fabricmc.loader.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.impl.Launcher;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() {return INSTANCE;}

    /** config/ under the working folder. */
    public Path getConfigDir() {return Path.of("config");}

    /**
     * Reads only the one fabric.mod.json on the class path, not the entrypoints of every loaded
     * mod as Fabric Loader does.
     */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> entrypoints = new ArrayList<>();
        JsonArray classes = Launcher.modJson().getAsJsonObject("entrypoints").getAsJsonArray(key);
        for (JsonElement name : classes == null ? new JsonArray() : classes) {
            try {
                entrypoints.add(type.cast(Class.forName(name.getAsString(), true, FabricLoader.class.getClassLoader()).getConstructor().newInstance()));
            } catch (ReflectiveOperationException exception) {
                throw new IllegalStateException("Cannot create entrypoint " + name, exception);
            }
        }
        return entrypoints;
    }
}

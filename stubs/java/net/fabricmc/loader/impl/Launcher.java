// Stand-in for Fabric Loader's launcher: bootstraps the real Mixin with the mod's mixin configs, then starts the game
// stand-in on a class loader that passes the game's and the mod's classes through Mixin's transformer.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class Launcher {
    private static IMixinTransformer transformer;

    private Launcher() {}

    public static void main(String[] args) throws Exception {
        launch(System.in);
    }

    /** Starts one game reading typed lines from the input; Mixin is bootstrapped once per process. */
    public static synchronized void launch(InputStream input) throws Exception {
        if (transformer == null) {
            MixinBootstrap.init();
            for (JsonElement config : modJson().getAsJsonArray("mixins")) Mixins.addConfiguration(config.getAsString());
            MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
            transformer = ((MixinStandInService) MixinService.getService()).startDefaultPhase();
        }
        ClassLoader loader = new GameClassLoader(Launcher.class.getClassLoader());
        Class.forName("net.minecraft.client.main.Main", true, loader).getMethod("run", InputStream.class).invoke(null, input);
    }

    /** The mod's fabric.mod.json, read from the class path. */
    public static JsonObject modJson() {
        try (InputStream in = Launcher.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
            if (in == null) throw new IllegalStateException("fabric.mod.json is not on the class path");
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException exception) {
            throw new IllegalStateException(exception);
        }
    }

    /** Loads the game, Fabric API and mod classes child-first, each through the Mixin transformer. */
    private static final class GameClassLoader extends ClassLoader {
        GameClassLoader(ClassLoader parent) {
            super(parent);
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            boolean game = name.startsWith("net.") && !name.startsWith("net.fabricmc.loader.impl.")
                || name.startsWith("com.mojang.") || name.startsWith("com.terraformersmc.") || name.startsWith("com.valnetia.");
            if (!game) return super.loadClass(name, resolve);
            synchronized (getClassLoadingLock(name)) {
                Class<?> loaded = findLoadedClass(name);
                if (loaded != null) return loaded;
                byte[] bytes;
                try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                    if (in == null) throw new ClassNotFoundException(name);
                    bytes = transformer.transformClassBytes(name, name, in.readAllBytes());
                } catch (IOException exception) {
                    throw new ClassNotFoundException(name, exception);
                }
                return defineClass(name, bytes, 0, bytes.length);
            }
        }
    }
}

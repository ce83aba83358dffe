/*
 * Loads and saves the mod's settings as pretty-printed JSON in Fabric's config folder, and holds
 * the current server settings in one static instance that load replaces. read and write take a
 * file name and any Gson-mappable object, and the client config uses them for its own file. A read
 * always yields an object: the caller's defaults when the file is missing, empty or unreadable,
 * and otherwise the parsed one.
 */
package com.valnetia.aggressionindicator.config;

import com.valnetia.aggressionindicator.AggressionIndicator;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/** Server settings, kept as JSON in the config folder. */
public final class ServerConfig {
	private static final String FILE_NAME = "aggression_indicator-server.json";
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	/**
	 * load swaps in a new object, so a reference kept from before a reload still holds the old
	 * values.
	 */
	private static ServerConfig instance = new ServerConfig();

	public boolean enableProximityWarnings = true;
	public boolean enableVanillaSkittishMobWarnings = true;
	public boolean enableGenericMobProximityWarnings = false;
	public boolean enableCompatibilityDetectors = true;
	public int detectionWarningMarginBlocks = 4;
	public int skittishDetectionRangeBlocks = 10;
	public int scanIntervalTicks = 5;
	public int maximumIndicatorDistance = 64;

	public static ServerConfig get() {
		return instance;
	}

	public static void load() {
		instance = read(FILE_NAME, ServerConfig.class, new ServerConfig());
	}

	/**
	 * Reads a config file from the config folder. A missing file is written with the defaults; a file
	 * that can't be read leaves the defaults, with a warning.
	 */
	public static <T> T read(String fileName, Class<T> type, T defaults) {
		Path path = FabricLoader.getInstance().getConfigDir().resolve(fileName);
		// A missing file is created with the defaults, so there is an editable file after the
		// first start.
		if (Files.notExists(path)) {
			write(fileName, defaults);
			return defaults;
		}
		try (Reader reader = Files.newBufferedReader(path)) {
			T loaded = GSON.fromJson(reader, type);
			// Gson gives null when the file holds no JSON value, such as an empty file; fields
			// absent from the JSON keep the values of a newly built object.
			return loaded == null ? defaults : loaded;
		} catch (IOException | JsonParseException exception) {
			AggressionIndicator.LOGGER.warn("Could not read {}, using the defaults: {}", path, exception.getMessage());
			return defaults;
		}
	}

	public static void write(String fileName, Object config) {
		Path path = FabricLoader.getInstance().getConfigDir().resolve(fileName);
		try {
			// Creates the config folder if it does not exist yet; a failed write is only logged.
			Files.createDirectories(path.getParent());
			Files.writeString(path, GSON.toJson(config));
		} catch (IOException exception) {
			AggressionIndicator.LOGGER.warn("Could not write {}: {}", path, exception.getMessage());
		}
	}
}

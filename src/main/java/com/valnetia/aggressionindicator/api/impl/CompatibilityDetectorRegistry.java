package com.valnetia.aggressionindicator.api.impl;

import com.valnetia.aggressionindicator.AggressionIndicator;
import com.valnetia.aggressionindicator.aggression.AggressionDetector;
import com.valnetia.aggressionindicator.aggression.AggressionState;
import com.valnetia.aggressionindicator.config.ServerConfig;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;

/** Stores detector registrations and combines them server-side with strongest-state-wins semantics. */
public final class CompatibilityDetectorRegistry {
	/**
	 * Detectors run in registration order; replacing an id keeps its original position.
	 */
	private static final Map<Identifier, AggressionDetector> DETECTORS = new LinkedHashMap<>();
	/**
	 * Ids stay here for the life of the process, so a detector that fails again later is not
	 * logged a second time.
	 */
	private static final Set<Identifier> LOGGED_FAILURES = new HashSet<>();

	private CompatibilityDetectorRegistry() {}

	/** Registers a detector, replacing any previous detector with the same id. */
	public static void register(Identifier id, AggressionDetector detector) {
		if (id == null || detector == null) {
			throw new IllegalArgumentException("Aggression detector id and detector must not be null");
		}

		DETECTORS.put(id, detector);
	}

	/** Runs all registered detectors and returns the strongest state. Detector failures are isolated and logged once per detector. */
	public static AggressionState detect(Mob mob, ServerPlayer player, long gameTick) {
		// When disabled, no detector is called at all.
		if (!ServerConfig.get().enableCompatibilityDetectors) {
			return AggressionState.NONE;
		}

		AggressionState best = AggressionState.NONE;
		for (Map.Entry<Identifier, AggressionDetector> entry : DETECTORS.entrySet()) {
			try {
				best = best.stronger(entry.getValue().detect(mob, player, gameTick));
			} catch (RuntimeException exception) {
				// add returns false for an id already logged, so each detector warns once.
				if (LOGGED_FAILURES.add(entry.getKey())) {
					AggressionIndicator.LOGGER.warn("Aggression detector {} failed", entry.getKey(), exception);
				}
			}
		}

		return best;
	}
}

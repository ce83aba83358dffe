package com.valnetia.aggressionindicator.api;

import com.valnetia.aggressionindicator.aggression.AggressionDetector;
import com.valnetia.aggressionindicator.api.impl.CompatibilityDetectorRegistry;

import net.minecraft.resources.Identifier;

/**
 * Public entry point for addon aggression detectors.
 *
 * <p>Register detectors during common mod initialization. Detectors must be server-safe and should not perform expensive external work.</p>
 */
public final class AggressionIndicatorApi {
	private AggressionIndicatorApi() {}

	/**
	 * Registers a compatibility detector with a stable resource id.
	 */
	public static void registerDetector(Identifier id, AggressionDetector detector) {
		// A second registration under the same id replaces the first; a null id or detector throws
		// IllegalArgumentException.
		CompatibilityDetectorRegistry.register(id, detector);
	}
}

package com.valnetia.aggressionindicator.aggression;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;

/**
 * External aggression detector registered through {@code AggressionIndicatorApi}.
 *
 * @param mob the mob being evaluated
 * @param player the target player being evaluated
 * @param gameTick the current server game tick
 * @return the detected aggression state
 */
@FunctionalInterface
public interface AggressionDetector {
	/**
	 * Called server-side for each mob and player pair; the strongest result across all detectors
	 * wins.
	 */
	AggressionState detect(Mob mob, ServerPlayer player, long gameTick);
}

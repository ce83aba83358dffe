package com.valnetia.aggressionindicator.aggression;

import com.valnetia.aggressionindicator.api.impl.CompatibilityDetectorRegistry;
import com.valnetia.aggressionindicator.config.ServerConfig;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.Enemy;

/**
 * Built-in aggression detection rules.
 *
 * <p>This service evaluates vanilla targeting signals, Brain memories, persistent anger and proximity warnings, then combines them with
 * registered compatibility detectors.</p>
 */
public final class AggressionDetectorService {
	private AggressionDetectorService() {}

	/**
	 * Determines the strongest aggression state a mob applies to a specific player.
	 *
	 * @param mob the mob being evaluated
	 * @param player the player being evaluated
	 * @param gameTick the current server game tick
	 * @return the strongest detected aggression state for the pair
	 */
	public static AggressionState detect(Mob mob, ServerPlayer player, long gameTick) {
		// TARGETING is the highest state and nothing can raise it, so returning early skips the
		// remaining checks, including addon detectors.
		AggressionState best = vanillaTarget(mob, player);
		if (best == AggressionState.TARGETING) {
			return best;
		}

		best = best.stronger(brainTarget(mob, player));
		if (best == AggressionState.TARGETING) {
			return best;
		}

		best = best.stronger(anger(mob, player));
		best = best.stronger(proximityWarning(mob, player));
		best = best.stronger(CompatibilityDetectorRegistry.detect(mob, player, gameTick));
		return best;
	}

	/** Detects vanilla's direct living target selection. */
	private static AggressionState vanillaTarget(Mob mob, ServerPlayer player) {
		return mob.getTarget() == player ? AggressionState.TARGETING : AggressionState.NONE;
	}

	/** Detects Brain memories that represent the mob currently committing to attacking. */
	private static AggressionState brainTarget(Mob mob, ServerPlayer player) {
		Optional<? extends LivingEntity> attackTarget = mob.getBrain().getMemory(MemoryModuleType.ATTACK_TARGET);
		// Both a null and an empty memory mean no attack target.
		if (attackTarget != null && attackTarget.isPresent()) {
			// A present attack target on another entity returns NONE here without consulting
			// ANGRY_AT.
			return attackTarget.get() == player ? AggressionState.TARGETING : AggressionState.NONE;
		}

		Optional<UUID> angryAt = mob.getBrain().getMemory(MemoryModuleType.ANGRY_AT);
		if (angryAt != null && angryAt.isPresent() && angryAt.get().equals(player.getUUID())) {
			return AggressionState.ACQUIRING;
		}

		return AggressionState.NONE;
	}

	/** Detects persistent anger before it resolves into a concrete target. */
	private static AggressionState anger(Mob mob, ServerPlayer player) {
		if (mob instanceof NeutralMob neutralMob && player.getUUID().equals(neutralMob.getPersistentAngerTarget())) {
			return AggressionState.ACQUIRING;
		}

		return AggressionState.NONE;
	}

	/** Detects players who have entered a configured warning radius around hostile or known skittish mobs. */
	private static AggressionState proximityWarning(Mob mob, ServerPlayer player) {
		if (!ServerConfig.get().enableProximityWarnings) {
			return AggressionState.NONE;
		}

		// Skittish mobs use fixed per-type ranges and return here, so they never reach the monster
		// check or the follow-range band.
		if (ServerConfig.get().enableVanillaSkittishMobWarnings && isVanillaSkittishMob(mob)) {
			return isInWarningBand(mob.distanceToSqr(player), skittishDetectionRange(mob), ServerConfig.get().detectionWarningMarginBlocks);
		}

		if (!shouldWarnNearDetectionRange(mob)) {
			return AggressionState.NONE;
		}

		double followRange = mob.getAttributeValue(Attributes.FOLLOW_RANGE);
		int margin = ServerConfig.get().detectionWarningMarginBlocks;
		// A non-positive follow range or margin disables the band.
		if (followRange <= 0.0D || margin <= 0) {
			return AggressionState.NONE;
		}

		return isInWarningBand(mob.distanceToSqr(player), followRange, margin);
	}

	/** Decides whether this mob should receive the generic near-detection-range warning. */
	private static boolean shouldWarnNearDetectionRange(Mob mob) {
		if (mob instanceof Enemy || mob.getType().getCategory() == MobCategory.MONSTER) {
			return true;
		}

		return ServerConfig.get().enableGenericMobProximityWarnings;
	}

	/** Detects vanilla mobs that are tuned as skittish rather than proactively aggressive. */
	private static boolean isVanillaSkittishMob(Mob mob) {
		// Tamed animals never count as skittish.
		if (mob instanceof TamableAnimal tamable && tamable.isTame()) {
			return false;
		}

		EntityType<?> type = mob.getType();
		return type == EntityTypes.FOX
			|| type == EntityTypes.RABBIT
			|| type == EntityTypes.OCELOT
			|| type == EntityTypes.CAT
			|| type == EntityTypes.ARMADILLO;
	}

	/** Gets the vanilla-derived detection range for a known skittish mob. */
	private static double skittishDetectionRange(Mob mob) {
		EntityType<?> type = mob.getType();
		if (type == EntityTypes.FOX) {
			return 16.0D;
		}
		if (type == EntityTypes.RABBIT) {
			return 8.0D;
		}
		if (type == EntityTypes.OCELOT) {
			return 10.0D;
		}
		if (type == EntityTypes.CAT) {
			return 10.0D;
		}
		if (type == EntityTypes.ARMADILLO) {
			return 7.0D;
		}
		// Reached only if a type is in isVanillaSkittishMob but has no range above, so both lists
		// must stay in step.
		return ServerConfig.get().skittishDetectionRangeBlocks;
	}

	/** Checks whether a player is outside detection range but still inside a configured warning band. */
	private static AggressionState isInWarningBand(double distanceSquared, double detectionRange, int margin) {
		if (detectionRange <= 0.0D || margin <= 0) {
			return AggressionState.NONE;
		}

		double warningRange = detectionRange + margin;
		// Squared distances avoid a square root. With a fox's range of 16 and a margin of 4, the
		// band covers more than 16 and up to 20 blocks, that is distanceSquared in (256, 400].
		return distanceSquared > detectionRange * detectionRange && distanceSquared <= warningRange * warningRange
			? AggressionState.INVESTIGATING
			: AggressionState.NONE;
	}
}

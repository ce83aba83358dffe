/*
 * Every configured number of server ticks, finds the living mobs within range of each online
 * player, classifies each one with AggressionDetectorService, smooths the result and sends that
 * player only the states that changed. Per-player data, keyed by UUID, holds per-mob counters, the
 * states last sent and the ids seen in the current scan. The caller must invoke tick each server
 * tick and use removePlayer or clear to drop stale data. requestFullResend sets a static flag that
 * forces the next tick to scan every player and include every evaluated mob, even an unchanged
 * one.
 */
package com.valnetia.aggressionindicator.server;

import com.valnetia.aggressionindicator.aggression.AggressionDetectorService;
import com.valnetia.aggressionindicator.aggression.AggressionState;
import com.valnetia.aggressionindicator.config.ServerConfig;
import com.valnetia.aggressionindicator.network.AggressionNetworking;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;

public final class PlayerAggressionTracker {
    /**
     * A lower-priority result is held back for this many scans before the shown state drops.
     */
    private static final int DOWNGRADE_GRACE_SCANS = 5;
    /**
     * Number of scans a mob stays INVESTIGATING after it stops targeting, as long as it keeps
     * navigating.
     */
    private static final int LOST_TARGET_SCANS = 40;
    /**
     * Upper bound on scan radius whatever the config says, which keeps the entity query box from
     * growing without limit.
     */
    private static final int MAX_SERVER_SCAN_RADIUS = 64;
    private final Map<UUID, PlayerState> states = new HashMap<>();
    private int tickCounter;
    /**
     * Static, so the flag is shared by all tracker instances, and the first instance to tick
     * resets it.
     */
    private static boolean forceFullResend;

    public static void requestFullResend() {
        forceFullResend = true;
    }

    public void tick(MinecraftServer server) {
        tickCounter++;
        // Clamping to at least 1 keeps a zero or negative config value from causing a modulo by
        // zero; with 20, scans run on ticks 20, 40, 60 and so on.
        int interval = Math.max(1, ServerConfig.get().scanIntervalTicks);
        if (tickCounter % interval != 0 && !forceFullResend) return;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            scanPlayer(player, server.getTickCount());
        }
        // Reset only after the loop, so every online player receives the forced resend.
        forceFullResend = false;
    }

    public void clear() {
        states.clear();
    }

    public void removePlayer(ServerPlayer player) {
        states.remove(player.getUUID());
    }

    private void scanPlayer(ServerPlayer player, int gameTick) {
        PlayerState playerState = states.computeIfAbsent(player.getUUID(), uuid -> new PlayerState());
        Map<Integer, AggressionState> changes = new HashMap<>();
        playerState.seenThisScan.clear();
        // Example: a configured distance of 100 gives a radius of 64 and distanceSq of 4096; the
        // inflated box is a cube, and shouldEvaluate trims it to a sphere.
        double distance = Math.min(ServerConfig.get().maximumIndicatorDistance, MAX_SERVER_SCAN_RADIUS);
        double distanceSq = distance * distance;
        AABB box = player.getBoundingBox().inflate(distance);
        for (Mob mob : player.level().getEntitiesOfClass(Mob.class, box, e -> shouldEvaluate(player, e, distanceSq))) {
            int entityId = mob.getId();
            playerState.seenThisScan.put(entityId, true);
            AggressionState raw = AggressionDetectorService.detect(mob, player, gameTick);
            // The lost-target memory can raise a weak detector result to INVESTIGATING before
            // smoothing is applied.
            raw = raw.stronger(recentlyLostTarget(playerState, mob, raw));
            AggressionState resolved = playerState.resolve(entityId, raw, mob.getTarget());
            // markSent sits left of the || so it always runs and keeps sentStates current even
            // during a forced resend.
            if (playerState.markSent(entityId, resolved) || forceFullResend) {
                changes.put(entityId, resolved);
            }
        }
        // Mobs that were shown before but are no longer in range get cleared on the client
        Iterator<Map.Entry<Integer, AggressionState>> iterator = playerState.sentStates.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, AggressionState> entry = iterator.next();
            // Mobs last sent as NONE are absent from sentStates, so they are not sent again when
            // they leave range.
            if (!playerState.seenThisScan.containsKey(entry.getKey())) {
                changes.put(entry.getKey(), AggressionState.NONE);
                iterator.remove();
            }
        }
        // Drops the grace and lost-target counters of every mob out of range, sent or not, so a mob
        // that returns starts fresh.
        playerState.entries.keySet().retainAll(playerState.seenThisScan.keySet());
        AggressionNetworking.sendUpdates(player, changes);
    }

    private static boolean shouldEvaluate(ServerPlayer player, Mob mob, double distanceSq) {
        return mob.isAlive() && !mob.isRemoved() && mob.distanceToSqr(player) <= distanceSq;
    }

    // Keeps a mob marked as investigating for a while after it loses its target and is still moving
    private static AggressionState recentlyLostTarget(PlayerState playerState, Mob mob, AggressionState raw) {
        // Creates the mob's Entry on its first scan; resolve later reuses the same entry.
        Entry entry = playerState.entries.computeIfAbsent(mob.getId(), id -> new Entry());
        // Active targeting refills the countdown and adds nothing, since raw already covers it.
        if (raw == AggressionState.TARGETING) {
            entry.lostTargetScans = LOST_TARGET_SCANS;
            return AggressionState.NONE;
        }
        // A mob that has some target, though the detector did not report TARGETING, does not get
        // the lost-target fallback.
        if (mob.getTarget() != null) {
            entry.lostTargetScans = 0;
            return AggressionState.NONE;
        }
        // Counts down only while the mob is still pathing, so a mob that stops moving loses
        // INVESTIGATING at once.
        if (entry.lostTargetScans > 0 && !mob.getNavigation().isDone()) {
            entry.lostTargetScans--;
            return AggressionState.INVESTIGATING;
        }
        entry.lostTargetScans = 0;
        return AggressionState.NONE;
    }

    private static final class PlayerState {
        private final Map<Integer, Entry> entries = new HashMap<>();
        private final Map<Integer, AggressionState> sentStates = new HashMap<>();
        private final Map<Integer, Boolean> seenThisScan = new HashMap<>();

        /**
         * Example: if the previous state outranks raw and the mob has no target, previous is
         * returned for 5 more scans as graceScans goes from 5 to 0, and on the sixth scan raw is
         * adopted and grace refilled.
         */
        private AggressionState resolve(int entityId, AggressionState raw, LivingEntity activeTarget) {
            Entry entry = entries.computeIfAbsent(entityId, id -> new Entry());
            AggressionState previous = entry.resolved;
            // A raise or an equal priority is accepted at once and refills the grace period.
            if (raw.priority() >= previous.priority()) {
                entry.resolved = raw;
                entry.graceScans = DOWNGRADE_GRACE_SCANS;
                return raw;
            }
            // A mob whose target is active but who is rated NONE is cleared immediately, with no
            // grace.
            if (activeTarget != null && raw == AggressionState.NONE) {
                entry.resolved = AggressionState.NONE;
                entry.graceScans = 0;
                return AggressionState.NONE;
            }
            if (entry.graceScans > 0) {
                entry.graceScans--;
                return previous;
            }
            entry.resolved = raw;
            entry.graceScans = DOWNGRADE_GRACE_SCANS;
            return raw;
        }

        /**
         * Returns true only when the state differs from what was last sent; NONE entries are
         * removed so the map holds only mobs the player is currently shown.
         */
        private boolean markSent(int entityId, AggressionState state) {
            AggressionState previous = sentStates.getOrDefault(entityId, AggressionState.NONE);
            if (state == AggressionState.NONE) {
                sentStates.remove(entityId);
            } else {
                sentStates.put(entityId, state);
            }
            return previous != state;
        }
    }

    private static final class Entry {
        /**
         * New entries start at NONE with both counters at zero, so any first result at least as
         * high as NONE is accepted.
         */
        private AggressionState resolved = AggressionState.NONE;
        private int graceScans;
        private int lostTargetScans;
    }
}

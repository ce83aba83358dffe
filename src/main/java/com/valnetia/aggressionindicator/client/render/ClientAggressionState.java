/*
 * Keeps one static map from entity id to Indicator, shared by the callers of set and by the
 * renderer. The renderer reads entries with get and advances them with tickAndCleanup once per
 * frame. Setting NONE does not delete an entry but starts its fade-out, and cleanup drops the
 * entry once the fade ends or its entity is gone.
 */
package com.valnetia.aggressionindicator.client.render;

import com.valnetia.aggressionindicator.aggression.AggressionState;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.function.IntPredicate;

/** Client-side indicator state and fade lifecycle, keyed by entity ID. */
public final class ClientAggressionState {
    private static final Map<Integer, Indicator> INDICATORS = new HashMap<>();

    private ClientAggressionState() {}

    public static void set(int entityId, AggressionState state) {
        if (state == AggressionState.NONE) {
            Indicator existing = INDICATORS.get(entityId);
            if (existing == null) return;
            existing.removing = true;
            existing.age = 0;
            return;
        }

        Indicator indicator = INDICATORS.computeIfAbsent(entityId,id -> new Indicator());
        // Age restarts only when the state actually changes, so repeating the same state does not
        // restart the fade-in.
        if(indicator.state != state) {indicator.state = state; indicator.age = 0;}
        indicator.removing = false;
    }

    public static Indicator get(int entityId) {return INDICATORS.get(entityId);}

    public static void tickAndCleanup(IntPredicate entityExists) {
        Iterator<Map.Entry<Integer, Indicator>> iterator = INDICATORS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Indicator> entry = iterator.next();
            Indicator indicator = entry.getValue();
            indicator.age++;
            // A removing entry starts at age 0 and is dropped on the fifth pass, when age becomes
            // 5. Its alpha already reached 0 at age 4.
            if (!entityExists.test(entry.getKey()) || (indicator.removing && indicator.age > 4)) iterator.remove();
        }
    }

    public static void clear() {INDICATORS.clear();}

    public static final class Indicator {
        public AggressionState state = AggressionState.NONE;
        public int age = 0;
        public boolean removing = false;

        public float alpha(boolean smooth) {
            if (!smooth) return removing ? 0.0F : 1.0F;
            // Fades in or out over four counts: age 2 gives 0.5 either way.
            float value = Math.min(1.0F,age / 4.0F);
            return removing ? 1.0F - value : value;
        }
    }
}

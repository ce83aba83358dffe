/*
 * Drives the client indicator table directly, one frame per tickAndCleanup call, whose predicate
 * tells whether each entity id still exists.
 */
package com.valnetia.aggressionindicator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.valnetia.aggressionindicator.aggression.AggressionState;
import com.valnetia.aggressionindicator.client.render.ClientAggressionState;

import org.junit.jupiter.api.Test;

class ClientAggressionStateTest {
    /**
     * Runs frames with every entity reported alive, so only the fade can remove an entry.
     */
    private static void frames(int count) {
        for (int i = 0; i < count; i++) ClientAggressionState.tickAndCleanup(id -> true);
    }

    @Test
    void fadesInThenOutThenDropsTheEntry() {
        ClientAggressionState.set(1, AggressionState.TARGETING);
        ClientAggressionState.Indicator indicator = ClientAggressionState.get(1);
        frames(2);
        // Two frames of 1/4 each take the smoothed fade from 0 to 0.5, while the unsmoothed alpha
        // is already full.
        assertEquals(0.5F, indicator.alpha(true));
        assertEquals(1.0F, indicator.alpha(false));
        ClientAggressionState.set(1, AggressionState.NONE);
        frames(1);
        assertEquals(0.75F, indicator.alpha(true));
        assertEquals(0.0F, indicator.alpha(false));
        frames(3);
        // At NONE the entry stays through four frames and is dropped on the fifth.
        assertNotNull(ClientAggressionState.get(1));
        frames(1);
        assertNull(ClientAggressionState.get(1));
    }

    @Test
    void entriesGoWithTheirEntityAndNoneStartsNothing() {
        ClientAggressionState.set(2, AggressionState.NONE);
        assertNull(ClientAggressionState.get(2));
        ClientAggressionState.set(3, AggressionState.ACQUIRING);
        // An entity reported gone loses its entry on the next frame, whatever its state.
        ClientAggressionState.tickAndCleanup(id -> false);
        assertNull(ClientAggressionState.get(3));
    }
}

package com.valnetia.aggressionindicator.client.render;

/** Narrow bridge from an entity render state back to its entity ID. */
public interface AggressionRenderStateAccess {
    /**
     * A LivingEntityRenderState mixin implements this. The prefix keeps the names from clashing
     * with the target's own members.
     */
    int aggression_indicator$getEntityId();
    void aggression_indicator$setEntityId(int entityId);
}

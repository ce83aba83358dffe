package com.valnetia.aggressionindicator.client.mixin;

import com.valnetia.aggressionindicator.client.render.AggressionRenderStateAccess;

import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/**
 * Stores the entity ID on the living render state so the renderer can look the
 * entity up again at submit time.
 */
@Mixin(LivingEntityRenderState.class)
public class LivingEntityRenderStateMixin implements AggressionRenderStateAccess {
    @Unique
    private int aggression_indicator$entityId = -1;

    @Override public int aggression_indicator$getEntityId() {return aggression_indicator$entityId;}
    @Override public void aggression_indicator$setEntityId(int entityId) {aggression_indicator$entityId = entityId;}
}

// Stand-in for Minecraft's LivingEntity.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;

/**
 * Concrete here; Minecraft's is abstract.
 */
public class LivingEntity extends Entity {
    public LivingEntity(EntityType<?> type, ServerLevel level) {super(type, level);}
}

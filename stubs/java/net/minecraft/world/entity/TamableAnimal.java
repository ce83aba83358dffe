// Stand-in for Minecraft's TamableAnimal.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;

/**
 * Concrete, extending Mob rather than Animal.
 */
public class TamableAnimal extends Mob {
    private boolean tame;

    public TamableAnimal(EntityType<?> type, ServerLevel level) {super(type, level);}

    public boolean isTame() {return tame;}
    public void setTame(boolean tame) {this.tame = tame;}
}

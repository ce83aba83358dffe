// Stand-in for Minecraft's NeutralMob.
package net.minecraft.world.entity;

import java.util.UUID;

public interface NeutralMob {
    UUID getPersistentAngerTarget();
}

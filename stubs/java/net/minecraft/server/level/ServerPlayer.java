// Stand-in for Minecraft's ServerPlayer.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;

/**
 * Extends LivingEntity directly; Minecraft's extends Player.
 */
public class ServerPlayer extends LivingEntity {
    private final String name;

    public ServerPlayer(ServerLevel level, String name) {
        super(EntityTypes.PLAYER, level);
        this.name = name;
    }

    public GameProfile getGameProfile() {return new GameProfile(getUUID(), name);}
}

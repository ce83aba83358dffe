// Stand-in for Minecraft's EntityType: its name, spawn category and size.
package net.minecraft.world.entity;

public record EntityType<T extends Entity>(String id, MobCategory category, float width, float height) {
    public MobCategory getCategory() {return category;}
}

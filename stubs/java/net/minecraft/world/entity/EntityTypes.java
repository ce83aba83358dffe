// Stand-in for Minecraft's entity type registry: the types this mod names and the start spawns.
package net.minecraft.world.entity;

public final class EntityTypes {
    /**
     * Typed as plain Mob here; Minecraft's own constants carry each mob's class, such as Zombie or
     * Wolf.
     */
    public static final EntityType<Mob> ZOMBIE = new EntityType<>("zombie", MobCategory.MONSTER, 0.6F, 1.95F);
    public static final EntityType<Mob> FOX = new EntityType<>("fox", MobCategory.CREATURE, 0.6F, 0.7F);
    public static final EntityType<Mob> RABBIT = new EntityType<>("rabbit", MobCategory.CREATURE, 0.4F, 0.5F);
    public static final EntityType<Mob> OCELOT = new EntityType<>("ocelot", MobCategory.CREATURE, 0.6F, 0.7F);
    public static final EntityType<Mob> CAT = new EntityType<>("cat", MobCategory.CREATURE, 0.6F, 0.7F);
    public static final EntityType<Mob> ARMADILLO = new EntityType<>("armadillo", MobCategory.CREATURE, 0.7F, 0.65F);
    public static final EntityType<Mob> WOLF = new EntityType<>("wolf", MobCategory.CREATURE, 0.6F, 0.85F);
    public static final EntityType<Mob> COW = new EntityType<>("cow", MobCategory.CREATURE, 0.9F, 1.4F);
    public static final EntityType<LivingEntity> PLAYER = new EntityType<>("player", MobCategory.MISC, 0.6F, 1.8F);

    private EntityTypes() {}
}

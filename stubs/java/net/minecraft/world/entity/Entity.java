// Stand-in for Minecraft's Entity: id, UUID, type, position, bounding box, removal and invisibility.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.AABB;

public class Entity {
    private static int nextId = 1;
    private final int id = nextId++;
    private final UUID uuid = UUID.randomUUID();
    private final EntityType<?> type;
    private final ServerLevel level;
    private double x, y, z;
    private boolean removed;
    private boolean invisible;

    public Entity(EntityType<?> type, ServerLevel level) {
        this.type = type;
        this.level = level;
    }

    public int getId() {return id;}
    public UUID getUUID() {return uuid;}
    public EntityType<?> getType() {return type;}
    public ServerLevel level() {return level;}
    public double getX() {return x;}
    public double getY() {return y;}
    public double getZ() {return z;}
    /**
     * Fixed by type here; Minecraft's height follows the entity's current dimensions, such as
     * pose.
     */
    public float getBbHeight() {return type.height();}
    public boolean isAlive() {return !removed;}
    public boolean isRemoved() {return removed;}
    /**
     * Only sets the flag; Minecraft's discard also has the level unload the entity.
     */
    public void discard() {removed = true;}
    public boolean isInvisible() {return invisible;}
    public void setInvisible(boolean invisible) {this.invisible = invisible;}

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public AABB getBoundingBox() {
        double half = type.width() / 2.0D;
        return new AABB(x - half, y, z - half, x + half, y + type.height(), z + half);
    }

    public double distanceToSqr(Entity other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }
}

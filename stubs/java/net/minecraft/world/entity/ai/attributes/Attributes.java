// Stand-in for Minecraft's Attributes.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    /**
     * Defaults to 16 here; Minecraft's follow range defaults to 32.
     */
    public static final Attribute FOLLOW_RANGE = new Attribute("follow_range", 16.0D);

    private Attributes() {}

    public record Attribute(String name, double defaultValue) {}
}

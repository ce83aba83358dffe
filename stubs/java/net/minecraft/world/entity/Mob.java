// Stand-in for Minecraft's Mob: target, Brain, navigation and attributes.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.navigation.PathNavigation;

public class Mob extends LivingEntity {
    private final Brain<Mob> brain = new Brain<>();
    private final PathNavigation navigation = new PathNavigation();
    private LivingEntity target;

    public Mob(EntityType<?> type, ServerLevel level) {super(type, level);}

    public LivingEntity getTarget() {return target;}
    public void setTarget(LivingEntity target) {this.target = target;}
    public Brain<?> getBrain() {return brain;}
    public PathNavigation getNavigation() {return navigation;}

    /** The attribute's base value: this stand-in has no attribute modifiers. */
    public double getAttributeValue(Attributes.Attribute attribute) {return attribute.defaultValue();}
}

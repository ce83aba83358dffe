// Stand-in for Minecraft's EntityModel; this stand-in draws no models.
package net.minecraft.client.model;

public abstract class EntityModel<S> {}

// Stand-in for Minecraft's EntityRenderDispatcher: the camera.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Camera;

public class EntityRenderDispatcher {
    public Camera camera = new Camera();
}

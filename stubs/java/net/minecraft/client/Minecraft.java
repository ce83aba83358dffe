// Stand-in for Minecraft's client: its player, level, screen, camera, and the tasks it runs on its next tick.
package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    public Entity player;
    public ServerLevel level;
    public Screen screen;

    public static Minecraft getInstance() {return INSTANCE;}

    public void execute(Runnable task) {tasks.add(task);}

    /** Runs the tasks handed to the client thread. */
    public void tick() {
        while (!tasks.isEmpty()) tasks.poll().run();
    }

    public void setScreenAndShow(Screen screen) {
        this.screen = screen;
        if (screen != null) screen.init(this, 427, 240);
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {return entityRenderDispatcher;}
}

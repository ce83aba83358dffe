// Stand-in for Minecraft's PathNavigation: whether a path is under way.
package net.minecraft.world.entity.ai.navigation;

public class PathNavigation {
    private boolean done = true;

    public boolean isDone() {return done;}
    public void setDone(boolean done) {this.done = done;}
}

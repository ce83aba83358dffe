// Stand-in for Minecraft's SubmitNodeCollector: keeps each submitted piece of geometry so the start can print it.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.rendertype.RenderType;

import org.joml.Vector3f;

public class SubmitNodeCollector {
    private final List<Submission> submissions = new ArrayList<>();

    /**
     * Keeps the geometry in a list rather than queueing it for drawing, so nothing is ever
     * rendered.
     */
    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        Submission submission = new Submission(renderType, new ArrayList<>());
        renderer.render(poseStack.last(), submission);
        submissions.add(submission);
    }

    public List<Submission> submissions() {return submissions;}

    @FunctionalInterface
    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer consumer);
    }

    /** Vertices as x, y, z after the pose, then red, green, blue and alpha. */
    public record Submission(RenderType renderType, List<float[]> vertices) implements VertexConsumer {
        @Override
        public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
            Vector3f position = pose.pose().transformPosition(x, y, z, new Vector3f());
            vertices.add(new float[] {position.x, position.y, position.z, 255, 255, 255, 255});
            return this;
        }

        @Override
        public VertexConsumer setColor(int red, int green, int blue, int alpha) {
            float[] vertex = vertices.get(vertices.size() - 1);
            vertex[3] = red;
            vertex[4] = green;
            vertex[5] = blue;
            vertex[6] = alpha;
            return this;
        }

        /**
         * UV, overlay, light and normal are dropped; only position and colour are kept for
         * printing.
         */
        @Override public VertexConsumer setUv(float u, float v) {return this;}
        @Override public VertexConsumer setOverlay(int overlay) {return this;}
        @Override public VertexConsumer setLight(int light) {return this;}
        @Override public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {return this;}
    }
}

/*
 * Draws a camera-facing eye icon above living mobs by hooking two LivingEntityRenderer steps. At
 * the end of render-state extraction it copies the entity id onto the state and raises a static
 * new-frame flag. At the start of submit it reads the id back and finds the live entity and its
 * ClientAggressionState indicator. It then submits a textured quad: the image follows the
 * aggression state and the opacity follows the indicator's fade. Extraction must run before the
 * frame's submits, because the first submit that passes the early checks clears the flag and ages
 * every indicator once.
 */
package com.valnetia.aggressionindicator.client.mixin;

import com.valnetia.aggressionindicator.aggression.AggressionState;
import com.valnetia.aggressionindicator.client.config.ClientConfig;
import com.valnetia.aggressionindicator.client.render.AggressionRenderStateAccess;
import com.valnetia.aggressionindicator.client.render.ClientAggressionState;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Submits translucent icon geometry above living mobs.
 *
 * <p>The entity ID is stored on {@link LivingEntityRenderState} during render
 * state extraction and used at submit time to look up the indicator.</p>
 */
@Mixin(LivingEntityRenderer.class)
public abstract class LivingEntityRendererMixin<T extends LivingEntity, S extends LivingEntityRenderState, M extends EntityModel<? super S>> {
    /**
     * Packed light with 0xF0 in both the block and the sky halves, the maximum level, so the icon
     * is drawn at full brightness whatever the surrounding light.
     */
    private static final int FULL_BRIGHT = 0x00F000F0;

    private static final Identifier YELLOW = Identifier.fromNamespaceAndPath("aggression_indicator", "textures/gui/aggression/yellow_eye.png");
    private static final Identifier ORANGE = Identifier.fromNamespaceAndPath("aggression_indicator", "textures/gui/aggression/orange_eye.png");
    private static final Identifier RED = Identifier.fromNamespaceAndPath("aggression_indicator", "textures/gui/aggression/red_eye.png");

    /** Set while extracting a frame's render states, whose submits all follow. */
    private static boolean aggression_indicator$newFrame;

    /**
     * Runs for every living entity, mob or not; the submit hook does the filtering later.
     */
    @Inject(method = "extractRenderState(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/client/renderer/entity/state/LivingEntityRenderState;F)V", at = @At("TAIL"))
    private void aggression_indicator$extractEntityId(T entity, S state, float partialTick, CallbackInfo ci) {
        ((AggressionRenderStateAccess)state).aggression_indicator$setEntityId(entity.getId());
        aggression_indicator$newFrame = true;
    }

    /**
     * Applies the client configuration and submits the indicator quad for
     * mobs within display distance.
     */
    @Inject(method = "submit(Lnet/minecraft/client/renderer/entity/state/LivingEntityRenderState;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;Lnet/minecraft/client/renderer/state/level/CameraRenderState;)V", at = @At("HEAD"))
    private void aggression_indicator$submitIndicator(S state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState cameraState, CallbackInfo ci) {
        // These returns come before the frame tick below, so while the feature is disabled no
        // indicator ages or is cleaned up.
        if (!ClientConfig.get().enabled) {
            return;
        }
        if (state.isInvisible && !ClientConfig.get().showIndicatorsOnInvisibleMobs) {
            return;
        }

        Minecraft client = Minecraft.getInstance();
        if (client.player == null || client.level == null) {
            return;
        }
        // Only the frame's first submit that gets here advances indicator ages, so they advance once
        // per frame. Entries whose entity has left the level are dropped here.
        if (aggression_indicator$newFrame) {
            aggression_indicator$newFrame = false;
            ClientAggressionState.tickAndCleanup(id -> client.level != null && client.level.getEntity(id) != null);
        }

        int entityId = ((AggressionRenderStateAccess)state).aggression_indicator$getEntityId();
        Entity entity = client.level.getEntity(entityId);
        // Only Mob instances that are alive and not removed get an icon; players and other living
        // entities stop here.
        if (!(entity instanceof Mob) || !entity.isAlive() || entity.isRemoved()) {
            return;
        }

        double maximumDistance = ClientConfig.effectiveDistance();
        // Compares squared distances to avoid a square root: a limit of 32 blocks is checked
        // against 1024.
        if (entity.distanceToSqr(client.player) > maximumDistance * maximumDistance) {
            return;
        }

        ClientAggressionState.Indicator indicator = ClientAggressionState.get(entityId);
        if (indicator == null) {
            return;
        }

        float alpha = indicator.alpha(ClientConfig.get().smoothTransitions);
        if (alpha <= 0.0F) {
            return;
        }

        // Setting NONE only marks an indicator as removing and keeps its previous state, so the
        // fade-out still shows the last color.
        Identifier texture = textureFor(indicator.state);
        if (texture == null) {
            return;
        }

        poseStack.pushPose();
        // Lifts the origin to the top of the entity's bounding box plus the configured offset,
        // then turns the quad to face the camera.
        poseStack.translate(0.0D, entity.getBbHeight() + ClientConfig.get().verticalOffset, 0.0D);
        if (client.getEntityRenderDispatcher().camera != null) {
            poseStack.mulPose(client.getEntityRenderDispatcher().camera.rotation());
        }
        float scale = 0.03125F * ClientConfig.get().indicatorScale;
        // The base scale is 1/32 of a block per unit, and the negated x and y axes flip the quad
        // to suit the camera rotation applied above. With the ±9 quad at scale 1.0, the icon is
        // 18/32, about 0.56, blocks wide.
        poseStack.scale(-scale, -scale, scale);

        // Converts the 0..1 alpha to a clamped byte: an alpha of 0.5 gives 127.
        int packedAlpha = Math.max(0, Math.min(255, (int)(alpha * 255.0F)));
        collector.submitCustomGeometry(poseStack,
        ClientConfig.get().showThroughWalls ? RenderTypes.textSeeThrough(texture) : RenderTypes.entityTranslucent(texture),
        (pose, consumer) -> drawQuad(consumer, pose, packedAlpha));
        // Restores the pose before the renderer's own submit continues, because this hook runs at
        // the head of that method.
        poseStack.popPose();
    }

    private static Identifier textureFor(AggressionState state) {
        return switch (state) {
            case INVESTIGATING -> YELLOW;
            case ACQUIRING -> ORANGE;
            case TARGETING -> RED;
            // NONE, and any other state, maps to no texture, which the caller treats as nothing to
            // draw.
            default -> null;
        };
    }

    private static void drawQuad(VertexConsumer consumer, PoseStack.Pose pose, int alpha) {
        // Half-extent of 9 units; the four corners map to the four corners of the texture.
        int size = 9;
        vertex(consumer, pose, -size, -size, 0.0F, 0.0F, alpha);
        vertex(consumer, pose, -size, size, 0.0F, 1.0F, alpha);
        vertex(consumer, pose, size, size, 1.0F, 1.0F, alpha);
        vertex(consumer, pose, size, -size, 1.0F, 0.0F, alpha);
    }

    private static void vertex(VertexConsumer consumer, PoseStack.Pose pose, int x, int y, float u, float v, int alpha) {
        // White vertex color leaves the texture's colors unchanged and lets only alpha vary.
        consumer.addVertex(pose, x, y, 0.0F)
            .setColor(255, 255, 255, alpha)
            .setUv(u, v)
            .setOverlay(OverlayTexture.NO_OVERLAY)
            .setLight(FULL_BRIGHT)
            .setNormal(pose, 0.0F, 1.0F, 0.0F);
    }
}

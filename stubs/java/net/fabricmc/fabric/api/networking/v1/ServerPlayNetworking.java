// Stand-in for Fabric API's ServerPlayNetworking: encodes a payload with its registered codec and hands the bytes
// to the client of this single-player process.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {}

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        PayloadTypeRegistry.clientboundPlay().<CustomPacketPayload>codec(payload.type().id()).encode(buf, payload);
        ClientPlayNetworking.receive(payload.type().id(), buf);
    }
}

/*
 * Defines the three clientbound play payloads used for aggression indicators, plus helpers that
 * send them to one player. registerServer registers each payload type with its codec and hooks
 * player join so every joining player is sent the configured maximum indicator distance.
 * UpdatePayload carries a map from entity id to AggressionState, encoded as a varint count
 * followed by a varint id and one state byte per entry. ClearPayload has no body, and
 * SettingsPayload carries one varint distance.
 */
package com.valnetia.aggressionindicator.network;

import com.valnetia.aggressionindicator.aggression.AggressionState;
import com.valnetia.aggressionindicator.config.ServerConfig;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public final class AggressionNetworking {
    /**
     * These identifiers name the wire channels; each payload's TYPE wraps one of them, so both
     * sides must use the same namespace and path.
     */
    public static final Identifier UPDATE_ID = Identifier.fromNamespaceAndPath("aggression_indicator", "aggression_update");
    public static final Identifier CLEAR_ID = Identifier.fromNamespaceAndPath("aggression_indicator", "clear");
    public static final Identifier SETTINGS_ID = Identifier.fromNamespaceAndPath("aggression_indicator", "settings");

    private AggressionNetworking() {}

    public static void registerServer() {
        // Each payload type is registered in the clientbound play phase together with the codec
        // that encodes and decodes it.
        PayloadTypeRegistry.clientboundPlay().register(UpdatePayload.TYPE, UpdatePayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(ClearPayload.TYPE, ClearPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(SettingsPayload.TYPE, SettingsPayload.CODEC);

        // Settings go out once per join; players already connected see a changed distance only if
        // sendSettings is called for them again.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> sendSettings(handler.player));
    }

    public static void sendUpdates(ServerPlayer player, Map<Integer, AggressionState> changes) {
        // Scans that changed nothing produce an empty map, and this check keeps those scans from
        // sending any packet.
        if (!changes.isEmpty()) {
            ServerPlayNetworking.send(player, new UpdatePayload(changes));
        }
    }

    public static void sendClear(ServerPlayer player) {
        ServerPlayNetworking.send(player, ClearPayload.INSTANCE);
    }

    public static void sendSettings(ServerPlayer player) {
        // The configured value is read at send time and sent as is, without the 64-block cap that
        // the tracker applies to its own scan radius.
        ServerPlayNetworking.send(player, new SettingsPayload(ServerConfig.get().maximumIndicatorDistance));
    }

    public record UpdatePayload(Map<Integer, AggressionState> changes) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<UpdatePayload> TYPE = new CustomPacketPayload.Type<>(UPDATE_ID);
        public static final StreamCodec<RegistryFriendlyByteBuf, UpdatePayload> CODEC =
                StreamCodec.ofMember(UpdatePayload::write, UpdatePayload::read);

        private static UpdatePayload read(RegistryFriendlyByteBuf buf) {
            // Cap the entry count so a malformed packet cannot force a huge loop
            int count = Math.min(buf.readVarInt(), 4096);
            Map<Integer, AggressionState> changes = new HashMap<>();
            // Fields are read in the order write emits them, a varint id and then a state byte; if
            // an id repeats, the later entry replaces the earlier one in the map.
            for (int i = 0; i < count; i++) changes.put(buf.readVarInt(), AggressionState.fromByte(buf.readByte()));
            return new UpdatePayload(changes);
        }

        private void write(RegistryFriendlyByteBuf buf) {
            // The count is written first so the reader knows how many id and state pairs follow;
            // pairs come out in HashMap iteration order, which is harmless because the reader
            // rebuilds a map.
            buf.writeVarInt(changes.size());
            for (Map.Entry<Integer, AggressionState> entry : changes.entrySet()) {
                buf.writeVarInt(entry.getKey());
                buf.writeByte(entry.getValue().toByte());
            }
        }

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public enum ClearPayload implements CustomPacketPayload {
        /**
         * Only one constant exists because a clear carries no data; the unit codec writes nothing
         * and always decodes to INSTANCE.
         */
        INSTANCE;

        public static final CustomPacketPayload.Type<ClearPayload> TYPE = new CustomPacketPayload.Type<>(CLEAR_ID);
        public static final StreamCodec<RegistryFriendlyByteBuf, ClearPayload> CODEC =
                StreamCodec.unit(INSTANCE);

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    public record SettingsPayload(int maximumDistance) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<SettingsPayload> TYPE = new CustomPacketPayload.Type<>(SETTINGS_ID);
        public static final StreamCodec<RegistryFriendlyByteBuf, SettingsPayload> CODEC =
                StreamCodec.ofMember(SettingsPayload::write, SettingsPayload::read);

        private static SettingsPayload read(RegistryFriendlyByteBuf buf) {
            // Mirrors write: the only field is the distance as a varint.
            return new SettingsPayload(buf.readVarInt());
        }

        private void write(RegistryFriendlyByteBuf buf) {
            buf.writeVarInt(maximumDistance);
        }

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}

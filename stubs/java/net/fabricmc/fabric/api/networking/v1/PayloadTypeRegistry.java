// Stand-in for Fabric API's PayloadTypeRegistry: keeps each clientbound payload type's codec.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry CLIENTBOUND_PLAY = new PayloadTypeRegistry();
    private final Map<Identifier, StreamCodec<RegistryFriendlyByteBuf, ?>> codecs = new HashMap<>();

    public static PayloadTypeRegistry clientboundPlay() {return CLIENTBOUND_PLAY;}

    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<RegistryFriendlyByteBuf, T> codec) {
        // A repeated id replaces the earlier codec here, where Fabric throws on a second
        // registration.
        codecs.put(type.id(), codec);
    }

    /** The codec registered for a payload id; an unregistered type is refused. */
    @SuppressWarnings("unchecked")
    public <T extends CustomPacketPayload> StreamCodec<RegistryFriendlyByteBuf, T> codec(Identifier id) {
        StreamCodec<RegistryFriendlyByteBuf, ?> codec = codecs.get(id);
        if (codec == null) throw new IllegalArgumentException("Payload type " + id + " is not registered");
        return (StreamCodec<RegistryFriendlyByteBuf, T>) codec;
    }
}

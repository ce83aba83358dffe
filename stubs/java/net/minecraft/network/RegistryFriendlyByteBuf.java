// Stand-in for Minecraft's RegistryFriendlyByteBuf: bytes and VarInts over a Netty buffer.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class RegistryFriendlyByteBuf {
    private final ByteBuf source;

    public RegistryFriendlyByteBuf(ByteBuf source) {this.source = source;}

    public byte readByte() {return source.readByte();}

    public RegistryFriendlyByteBuf writeByte(int value) {
        source.writeByte(value);
        return this;
    }

    /** Seven bits a byte, lowest first; a set high bit means another byte follows. */
    public int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            byte next = source.readByte();
            value |= (next & 0x7F) << shift;
            if ((next & 0x80) == 0) return value;
            if (shift >= 28) throw new IllegalArgumentException("VarInt too big");
        }
    }

    public RegistryFriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }
}

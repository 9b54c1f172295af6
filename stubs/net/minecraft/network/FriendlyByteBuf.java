// Stand-in for Minecraft 1.20.1's FriendlyByteBuf: a byte buffer that packets are written to and read from.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;

/**
 * Minecraft throws a plain RuntimeException with this message; here it is an
 * IllegalStateException.
 */
public class FriendlyByteBuf {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private byte[] readable = new byte[0];
    private int readerIndex;

    private byte readByte() {
        if (readerIndex >= out.size()) {
            throw new IndexOutOfBoundsException("read past the end of the buffer");
        }
        if (readable.length != out.size()) {
            readable = out.toByteArray();
        }
        return readable[readerIndex++];
    }

    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            out.write((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        out.write(value);
        return this;
    }

    public int m_130242_() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte next = readByte();
            value |= (next & 0x7F) << shift;
            if ((next & 0x80) == 0) {
                return value;
            }
        }
        // Too many continuation bytes throw an IllegalStateException here; Minecraft throws a
        // plain RuntimeException with the same message.
        throw new IllegalStateException("VarInt too big");
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        out.write(value ? 1 : 0);
        return this;
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public FriendlyByteBuf writeInt(int value) {
        for (int shift = 24; shift >= 0; shift -= 8) {
            out.write(value >>> shift);
        }
        return this;
    }

    public int readInt() {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            value = (value << 8) | (readByte() & 0xFF);
        }
        return value;
    }

    public FriendlyByteBuf writeFloat(float value) {
        return writeInt(Float.floatToIntBits(value));
    }

    public float readFloat() {
        return Float.intBitsToFloat(readInt());
    }

    public int readableBytes() {
        return out.size() - readerIndex;
    }
}

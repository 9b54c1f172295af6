// Stand-in for Minecraft 1.20.1's NBT Tag: one typed value of a tag tree.
package net.minecraft.nbt;

public interface Tag {
    byte TAG_BYTE = 1;
    byte TAG_INT = 3;
    byte TAG_FLOAT = 5;
    byte TAG_STRING = 8;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;

    byte getId();

    Tag m_6426_();

    /** A byte, int, float or string value. */
    record Value(byte id, Object value) implements Tag {
        @Override
        public byte getId() {
            return id;
        }

        @Override
        public Tag m_6426_() {
            return this;
        }

        @Override
        public String toString() {
            return switch (id) {
                case TAG_BYTE -> value + "b";
                case TAG_FLOAT -> value + "f";
                case TAG_STRING -> "\"" + value + "\"";
                default -> String.valueOf(value);
            };
        }
    }
}

// Stand-in for Minecraft 1.20.1's CompoundTag: named tags in insertion order.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class CompoundTag implements Tag {
    /**
     * Keeps insertion order; Minecraft's compound tag uses a hash map, so its key order is not
     * kept.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    public Set<String> getAllKeys() {
        return tags.keySet();
    }

    public Tag get(String key) {
        return tags.get(key);
    }

    public Tag m_128365_(String key, Tag tag) {
        return tags.put(key, tag);
    }

    public void m_128379_(String key, boolean value) {
        tags.put(key, new Value(TAG_BYTE, (byte) (value ? 1 : 0)));
    }

    public void m_128405_(String key, int value) {
        tags.put(key, new Value(TAG_INT, value));
    }

    public void putFloat(String key, float value) {
        tags.put(key, new Value(TAG_FLOAT, value));
    }

    public void putString(String key, String value) {
        tags.put(key, new Value(TAG_STRING, value));
    }

    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    /**
     * The type must match exactly; Minecraft's version also lets its numeric wildcard type match
     * any number tag.
     */
    public boolean m_128425_(String key, int type) {
        Tag tag = tags.get(key);
        return tag != null && tag.getId() == type;
    }

    public int m_128451_(String key) {
        return tags.get(key) instanceof Value value && value.value() instanceof Number number ? number.intValue() : 0;
    }

    public float getFloat(String key) {
        return tags.get(key) instanceof Value value && value.value() instanceof Number number ? number.floatValue() : 0.0F;
    }

    public boolean m_128471_(String key) {
        return m_128451_(key) != 0;
    }

    public String getString(String key) {
        return tags.get(key) instanceof Value value && value.value() instanceof String string ? string : "";
    }

    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag compound ? compound : new CompoundTag();
    }

    /**
     * No element type is asked for; Minecraft's getList takes one and gives an empty list when the
     * stored elements differ.
     */
    public ListTag getList(String key) {
        return tags.get(key) instanceof ListTag list ? list : new ListTag();
    }

    public void m_128473_(String key) {
        tags.remove(key);
    }

    /** Copies every key of other in; nested compounds are merged key by key. */
    public CompoundTag m_128391_(CompoundTag other) {
        for (Map.Entry<String, Tag> entry : other.tags.entrySet()) {
            if (entry.getValue() instanceof CompoundTag compound && tags.get(entry.getKey()) instanceof CompoundTag own) {
                own.m_128391_(compound);
            } else {
                tags.put(entry.getKey(), entry.getValue().m_6426_());
            }
        }
        return this;
    }

    @Override
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, tag) -> copy.tags.put(key, tag.m_6426_()));
        return copy;
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag compound && tags.equals(compound.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        return tags.entrySet().stream().map(entry -> entry.getKey() + ":" + entry.getValue())
                .collect(Collectors.joining(",", "{", "}"));
    }
}

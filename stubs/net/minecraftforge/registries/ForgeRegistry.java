// Stand-in for Forge's registry type: ids mapped to entries, one registry per registry key.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class ForgeRegistry<T> implements Registry<T> {
    private static final Map<ResourceKey<?>, ForgeRegistry<?>> ALL = new LinkedHashMap<>();

    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> entries = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> ids = new IdentityHashMap<>();

    private ForgeRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    @SuppressWarnings("unchecked")
    public static <T> ForgeRegistry<T> of(ResourceKey<? extends Registry<T>> key) {
        return (ForgeRegistry<T>) ALL.computeIfAbsent(key, ignored -> new ForgeRegistry<>(key));
    }

    public static List<ForgeRegistry<?>> all() {
        return List.copyOf(ALL.values());
    }

    public ResourceKey<? extends Registry<T>> getRegistryKey() {
        return key;
    }

    public void register(ResourceLocation id, T entry) {
        if (entries.containsKey(id)) {
            throw new IllegalStateException("duplicate registration of " + id + " in " + key.location());
        }
        entries.put(id, entry);
        ids.put(entry, id);
    }

    public T getValue(ResourceLocation id) {
        // An unknown id gives null here; Forge's defaulted registries, such as items and fluids,
        // return their default entry instead.
        return entries.get(id);
    }

    public ResourceLocation getKey(T entry) {
        return entry == null ? null : ids.get(entry);
    }

    public Collection<ResourceLocation> getKeys() {
        return entries.keySet();
    }
}

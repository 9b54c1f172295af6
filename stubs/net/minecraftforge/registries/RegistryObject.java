// Stand-in for Forge's RegistryObject: a reference to an entry that exists once its registry is filled.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * The value stays null until the package-private set fills it; get throws NullPointerException
 * until then, and isPresent reports false.
 */
public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private final ResourceKey<T> key;
    private T value;

    RegistryObject(ResourceKey<? extends Registry<? super T>> registryKey, ResourceLocation id) {
        this.id = id;
        this.key = create(registryKey, id);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> ResourceKey<T> create(ResourceKey registryKey, ResourceLocation id) {
        return ResourceKey.create(registryKey, id);
    }

    @Override
    public T get() {
        if (value == null) {
            throw new NullPointerException("Registry Object not present: " + id);
        }
        return value;
    }

    public boolean isPresent() {
        return value != null;
    }

    public ResourceLocation getId() {
        return id;
    }

    public ResourceKey<T> getKey() {
        return key;
    }

    void set(T value) {
        this.value = value;
    }
}

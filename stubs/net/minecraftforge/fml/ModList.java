// Stand-in for Forge's ModList: answers which mods were loaded.
package net.minecraftforge.fml;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Loaded mod ids live in one shared set, in insertion order.
 */
public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = new LinkedHashSet<>();

    private ModList() {
    }

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    public Set<String> getModIds() {
        return loaded;
    }

    void add(String modId) {
        loaded.add(modId);
    }
}

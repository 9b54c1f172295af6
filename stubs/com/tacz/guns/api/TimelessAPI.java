// Stand-in for TaCZ's TimelessAPI: answers gun indexes from those a gun pack (here the example or a test) registered.
package com.tacz.guns.api;

import com.tacz.guns.resource.index.CommonGunIndex;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public final class TimelessAPI {
    private static final Map<ResourceLocation, CommonGunIndex> GUN_INDEXES = new HashMap<>();

    private TimelessAPI() {
    }

    public static void registerGunIndex(ResourceLocation gunId, CommonGunIndex index) {
        GUN_INDEXES.put(gunId, index);
    }

    public static Optional<CommonGunIndex> getCommonGunIndex(ResourceLocation gunId) {
        return Optional.ofNullable(GUN_INDEXES.get(gunId));
    }
}

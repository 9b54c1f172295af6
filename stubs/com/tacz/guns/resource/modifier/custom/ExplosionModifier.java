// Stand-in for TaCZ's ExplosionModifier: the cache id of a gun's explosion data.
package com.tacz.guns.resource.modifier.custom;

public final class ExplosionModifier {
    public static final String ID = "explosion";

    private ExplosionModifier() {
    }
}

// Stand-in for TaCZ's DamageModifier: the cache id of a gun's distance/damage list.
package com.tacz.guns.resource.modifier.custom;

public final class DamageModifier {
    public static final String ID = "damage";

    private DamageModifier() {
    }
}

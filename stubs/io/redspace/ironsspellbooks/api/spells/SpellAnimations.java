// Stand-in for Iron's Spells 'n Spellbooks' SpellAnimations: the casting animations the mod's spells name.
package io.redspace.ironsspellbooks.api.spells;

import io.redspace.ironsspellbooks.api.util.AnimationHolder;

public final class SpellAnimations {
    public static final AnimationHolder CHARGE_RAISED_HAND = new AnimationHolder("charge_raised_hand");
    public static final AnimationHolder ANIMATION_CONTINUOUS_OVERHEAD = new AnimationHolder("continuous_overhead");

    private SpellAnimations() {
    }
}

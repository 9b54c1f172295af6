// Stand-in for Iron's Spells 'n Spellbooks' CastType: at once, or after the spell's cast time.
package io.redspace.ironsspellbooks.api.spells;

public enum CastType {
    INSTANT,
    LONG
}

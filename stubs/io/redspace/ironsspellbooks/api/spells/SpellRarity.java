// Stand-in for Iron's Spells 'n Spellbooks' SpellRarity: rarities in rising order, valued by that order.
package io.redspace.ironsspellbooks.api.spells;

public enum SpellRarity {
    UNCOMMON,
    RARE,
    LEGENDARY;

    public int getValue() {
        return ordinal();
    }
}

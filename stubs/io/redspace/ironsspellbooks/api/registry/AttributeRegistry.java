// Stand-in for Iron's Spells 'n Spellbooks' AttributeRegistry: the magic attributes that spell books and staves modify.
package io.redspace.ironsspellbooks.api.registry;

import net.minecraft.world.entity.ai.attributes.Attribute;

public final class AttributeRegistry {
    public static final Attribute SPELL_POWER = new Attribute("irons_spellbooks:spell_power", 1.0D);
    public static final Attribute MAX_MANA = new Attribute("irons_spellbooks:max_mana", 100.0D);
    public static final Attribute COOLDOWN_REDUCTION = new Attribute("irons_spellbooks:cooldown_reduction", 1.0D);
    public static final Attribute MANA_REGEN = new Attribute("irons_spellbooks:mana_regen", 1.0D);
    public static final Attribute CAST_TIME_REDUCTION = new Attribute("irons_spellbooks:cast_time_reduction", 1.0D);

    private AttributeRegistry() {
    }
}

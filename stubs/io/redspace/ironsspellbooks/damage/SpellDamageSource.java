// Stand-in for Iron's Spells 'n Spellbooks' SpellDamageSource: damage dealt by a spell, typed by the spell's id.
package io.redspace.ironsspellbooks.damage;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;

public class SpellDamageSource extends DamageSource {
    public SpellDamageSource(AbstractSpell spell, Entity attacker) {
        super(spell.getSpellId(), attacker);
    }

    public SpellDamageSource setIFrames(int iFrames) {
        invulnerabilityTicks = iFrames;
        return this;
    }
}

// Stand-in for Iron's Spells 'n Spellbooks' SpellDataRegistryHolder: a spell, by its registry entry, at a level.
package io.redspace.ironsspellbooks.api.registry;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import net.minecraftforge.registries.RegistryObject;

public record SpellDataRegistryHolder(RegistryObject<AbstractSpell> spell, int level) {
}

// Stand-in for Iron's Spells 'n Spellbooks' SpellRegistry: the key of the spell registry and lookups in it.
package io.redspace.ironsspellbooks.api.registry;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistry;

public final class SpellRegistry {
    public static final ResourceKey<Registry<AbstractSpell>> SPELL_REGISTRY_KEY = ResourceKey.createRegistryKey(new ResourceLocation("irons_spellbooks", "spells"));

    private SpellRegistry() {
    }

    /** The registered spell with this id, or null. */
    public static AbstractSpell getSpell(ResourceLocation id) {
        return ForgeRegistry.of(SPELL_REGISTRY_KEY).getValue(id);
    }
}

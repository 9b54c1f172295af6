// Stand-in for Iron's Spells 'n Spellbooks' UniqueSpellBook: a spell book with fixed spells, a slot count and attribute bonuses.
package io.redspace.ironsspellbooks.item;

import java.util.List;

import io.redspace.ironsspellbooks.api.registry.SpellDataRegistryHolder;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;
import net.minecraft.world.item.Item;

public class UniqueSpellBook extends Item {
    private final List<SpellDataRegistryHolder> spells;
    private final int slots;
    private List<AttributeContainer> attributes = List.of();

    public UniqueSpellBook(SpellDataRegistryHolder[] spells, int slots) {
        super(new Item.Properties().m_41487_(1));
        this.spells = List.of(spells);
        this.slots = slots;
    }

    public UniqueSpellBook withSpellbookAttributes(AttributeContainer... attributes) {
        this.attributes = List.of(attributes);
        return this;
    }

    public List<SpellDataRegistryHolder> getSpells() {
        return spells;
    }

    public int getSlots() {
        return slots;
    }

    public List<AttributeContainer> getAttributes() {
        return attributes;
    }
}

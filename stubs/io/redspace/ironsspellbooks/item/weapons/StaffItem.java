// Stand-in for Iron's Spells 'n Spellbooks' StaffItem: an item with a staff tier.
package io.redspace.ironsspellbooks.item.weapons;

import net.minecraft.world.item.Item;

public class StaffItem extends Item {
    private final StaffTier tier;

    public StaffItem(Item.Properties properties, StaffTier tier) {
        super(properties);
        this.tier = tier;
    }

    public StaffTier getTier() {
        return tier;
    }
}

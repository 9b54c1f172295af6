// Stand-in for TaCZ's gun item: one item for every gun, the gun being named in the stack's tag.
package com.tacz.guns.item;

import com.tacz.guns.api.item.IGun;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class ModernKineticGunItem extends Item implements IGun {
    public static final ResourceLocation ID = new ResourceLocation("tacz", "modern_kinetic_gun");

    public ModernKineticGunItem() {
        super(new Item.Properties().m_41487_(1));
    }
}

// Stand-in for TaCZ's GunItemBuilder: builds a stack of the gun item for a gun id and fire mode.
package com.tacz.guns.api.item.builder;

import com.tacz.guns.api.item.gun.FireMode;
import com.tacz.guns.item.ModernKineticGunItem;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class GunItemBuilder {
    private ResourceLocation id;
    private FireMode fireMode = FireMode.SEMI;

    public static GunItemBuilder create() {
        return new GunItemBuilder();
    }

    public GunItemBuilder setId(ResourceLocation id) {
        this.id = id;
        return this;
    }

    public GunItemBuilder setFireMode(FireMode fireMode) {
        this.fireMode = fireMode;
        return this;
    }

    /** The empty stack when the gun item is not registered. */
    public ItemStack build() {
        Item item = ForgeRegistries.ITEMS.getValue(ModernKineticGunItem.ID);
        if (item == null) {
            return ItemStack.f_41583_;
        }
        ItemStack stack = new ItemStack(item);
        stack.m_41784_().putString("GunId", id.toString());
        stack.m_41784_().putString("GunFireMode", fireMode.name());
        return stack;
    }
}

// Stand-in for TaCZ's IGun: a gun item, keeping the gun's id, ammo and barrel state in the stack's tag.
package com.tacz.guns.api.item;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.entity.IGunOperator;

import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public interface IGun {
    default ResourceLocation getGunId(ItemStack gun) {
        return new ResourceLocation(gun.m_41784_().getString("GunId"));
    }

    /** Whether the gun's data says it feeds from inventory ammo (here its dummy ammo). */
    default boolean useInventoryAmmo(ItemStack gun) {
        return TimelessAPI.getCommonGunIndex(getGunId(gun)).map(index -> index.getGunData().isUseInventoryAmmo()).orElse(false);
    }

    default boolean hasMaxDummyAmmo(ItemStack gun) {
        return gun.m_41784_().m_128425_("MaxDummyAmmo", Tag.TAG_INT);
    }

    default int getMaxDummyAmmoAmount(ItemStack gun) {
        return gun.m_41784_().m_128451_("MaxDummyAmmo");
    }

    default void setMaxDummyAmmoAmount(ItemStack gun, int amount) {
        gun.m_41784_().m_128405_("MaxDummyAmmo", amount);
    }

    default int getDummyAmmoAmount(ItemStack gun) {
        return gun.m_41784_().m_128451_("DummyAmmo");
    }

    default void setDummyAmmoAmount(ItemStack gun, int amount) {
        gun.m_41784_().m_128405_("DummyAmmo", amount);
    }

    default int getCurrentAmmoCount(ItemStack gun) {
        return gun.m_41784_().m_128451_("GunCurrentAmmoCount");
    }

    default void setCurrentAmmoCount(ItemStack gun, int count) {
        gun.m_41784_().m_128405_("GunCurrentAmmoCount", count);
    }

    default boolean hasBulletInBarrel(ItemStack gun) {
        return gun.m_41784_().m_128471_("HasBulletInBarrel");
    }

    default void setBulletInBarrel(ItemStack gun, boolean bullet) {
        gun.m_41784_().m_128379_("HasBulletInBarrel", bullet);
    }

    /** With no attachments here, every property keeps its base value. */
    default <T> T modifyProperty(IGunOperator.ShooterDataHolder holder, ItemStack gun, LivingEntity shooter, String propertyId,
            Class<T> type, T base) {
        return base;
    }
}

// Stand-in for TaCZ's mod class: registers the gun item and the bullet entity type.
package com.tacz.guns;

import com.tacz.guns.entity.EntityKineticBullet;
import com.tacz.guns.item.ModernKineticGunItem;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod("tacz")
public class StandInMod {
    public StandInMod() {
        ForgeRegistries.ITEMS.register(ModernKineticGunItem.ID, new ModernKineticGunItem());
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("tacz", "bullet"), EntityKineticBullet.TYPE);
    }
}

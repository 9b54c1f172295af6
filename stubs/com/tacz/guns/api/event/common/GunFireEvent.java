// Stand-in for TaCZ's GunFireEvent: posted once a gun has taken its round, before its bullets are added.
package com.tacz.guns.api.event.common;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.LogicalSide;

public class GunFireEvent extends GunEvent {
    public GunFireEvent(LivingEntity shooter, ItemStack gunItemStack, LogicalSide logicalSide) {
        super(shooter, gunItemStack, logicalSide);
    }
}

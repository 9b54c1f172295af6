// Stand-in for TaCZ's GunShootEvent: posted as a gun is triggered, before a round is taken; cancelling stops the shot.
package com.tacz.guns.api.event.common;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.LogicalSide;

public class GunShootEvent extends GunEvent {
    public GunShootEvent(LivingEntity shooter, ItemStack gunItemStack, LogicalSide logicalSide) {
        super(shooter, gunItemStack, logicalSide);
    }
}

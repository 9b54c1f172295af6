// Stand-in for TaCZ's AttachmentDataUtils: gun figures after attachments (none here).
package com.tacz.guns.util;

import com.tacz.guns.resource.pojo.data.gun.GunData;

import net.minecraft.world.item.ItemStack;

public final class AttachmentDataUtils {
    private AttachmentDataUtils() {
    }

    public static int getAmmoCountWithAttachment(ItemStack gun, GunData data) {
        return data.getAmmoAmount();
    }
}

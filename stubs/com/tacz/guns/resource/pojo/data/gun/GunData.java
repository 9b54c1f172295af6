// Stand-in for TaCZ's GunData: a gun's ammo, magazine, bolt and bullet.
package com.tacz.guns.resource.pojo.data.gun;

import net.minecraft.resources.ResourceLocation;

public class GunData {
    private final ResourceLocation ammoId;
    private final int ammoAmount;
    private final Bolt bolt;
    private final boolean useInventoryAmmo;
    private final BulletData bulletData;

    /** ammoAmount is the magazine capacity; useInventoryAmmo guns feed from their dummy ammo instead. */
    public GunData(ResourceLocation ammoId, int ammoAmount, Bolt bolt, boolean useInventoryAmmo, BulletData bulletData) {
        this.ammoId = ammoId;
        this.ammoAmount = ammoAmount;
        this.bolt = bolt;
        this.useInventoryAmmo = useInventoryAmmo;
        this.bulletData = bulletData;
    }

    public ResourceLocation getAmmoId() {
        return ammoId;
    }

    public int getAmmoAmount() {
        return ammoAmount;
    }

    public Bolt getBolt() {
        return bolt;
    }

    public boolean isUseInventoryAmmo() {
        return useInventoryAmmo;
    }

    public BulletData getBulletData() {
        return bulletData;
    }
}

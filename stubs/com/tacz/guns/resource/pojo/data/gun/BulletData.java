// Stand-in for TaCZ's BulletData: what one shot of a gun sends out.
package com.tacz.guns.resource.pojo.data.gun;

public class BulletData {
    private final float damage;
    private final float speed;
    private final int bulletAmount;
    private final ExplosionData explosionData;

    /** speed in blocks per second; bulletAmount bullets per shot; explosionData may be null. */
    public BulletData(float damage, float speed, int bulletAmount, ExplosionData explosionData) {
        this.damage = damage;
        this.speed = speed;
        this.bulletAmount = bulletAmount;
        this.explosionData = explosionData;
    }

    public float getDamage() {
        return damage;
    }

    public float getSpeed() {
        return speed;
    }

    public int getBulletAmount() {
        return bulletAmount;
    }

    public ExplosionData getExplosionData() {
        return explosionData;
    }
}

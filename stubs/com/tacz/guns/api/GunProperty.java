// Stand-in for TaCZ's GunProperty: a typed key for a value in an attachment cache.
package com.tacz.guns.api;

public record GunProperty<T>(String name) {
    public static final GunProperty<Integer> BULLET_AMOUNT = new GunProperty<>("bullet_amount");
    public static final GunProperty<Float> AMMO_SPEED = new GunProperty<>("ammo_speed");
}

// Stand-in for TaCZ's AttachmentCacheProperty: a gun's figures evaluated from its data (no attachments here).
package com.tacz.guns.resource.modifier;

import com.tacz.guns.api.GunProperty;
import com.tacz.guns.resource.modifier.custom.DamageModifier;
import com.tacz.guns.resource.modifier.custom.ExplosionModifier;
import com.tacz.guns.resource.pojo.data.gun.BulletData;
import com.tacz.guns.resource.pojo.data.gun.ExtraDamage;
import com.tacz.guns.resource.pojo.data.gun.GunData;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.ItemStack;

public class AttachmentCacheProperty {
    private final Map<String, Object> cache = new HashMap<>();

    /** The bullet's damage holds at any distance. */
    public void eval(ItemStack gun, GunData data) {
        // The gun stack is ignored, so no attachment changes any figure. TaCZ's eval reads the
        // attachments on the stack.
        BulletData bullet = data.getBulletData();
        cache.put(DamageModifier.ID, new LinkedList<>(List.of(new ExtraDamage.DistanceDamagePair(Float.MAX_VALUE, bullet.getDamage()))));
        cache.put(ExplosionModifier.ID, bullet.getExplosionData());
        cache.put(GunProperty.BULLET_AMOUNT.name(), bullet.getBulletAmount());
        cache.put(GunProperty.AMMO_SPEED.name(), bullet.getSpeed());
    }

    @SuppressWarnings("unchecked")
    public <T> T getCache(String modifierId) {
        return (T) cache.get(modifierId);
    }

    @SuppressWarnings("unchecked")
    public <T> T getCache(GunProperty<T> property) {
        return (T) cache.get(property.name());
    }
}

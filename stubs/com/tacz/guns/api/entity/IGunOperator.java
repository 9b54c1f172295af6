// Stand-in for TaCZ's IGunOperator: one per living entity, keeping its gun cache and firing its main-hand gun.
package com.tacz.guns.api.entity;

import com.tacz.guns.api.GunProperty;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.event.common.GunFireEvent;
import com.tacz.guns.api.event.common.GunShootEvent;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.config.common.AmmoConfig;
import com.tacz.guns.entity.EntityKineticBullet;
import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.modifier.AttachmentCacheProperty;
import com.tacz.guns.resource.pojo.data.gun.Bolt;
import com.tacz.guns.resource.pojo.data.gun.GunData;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.LogicalSide;

public final class IGunOperator {
    private static final Map<LivingEntity, IGunOperator> OPERATORS = new WeakHashMap<>();

    private final LivingEntity shooter;
    private final ShooterDataHolder dataHolder = new ShooterDataHolder();

    private IGunOperator(LivingEntity shooter) {
        this.shooter = shooter;
    }

    public static IGunOperator fromLivingEntity(LivingEntity entity) {
        return OPERATORS.computeIfAbsent(entity, IGunOperator::new);
    }

    public AttachmentCacheProperty getCacheProperty() {
        return dataHolder.cacheProperty;
    }

    public void updateCacheProperty(AttachmentCacheProperty cacheProperty) {
        dataHolder.cacheProperty = cacheProperty;
    }

    public ShooterDataHolder getDataHolder() {
        return dataHolder;
    }

    /**
     * Fires the main-hand gun on the server: caches the gun's figures, posts GunShootEvent (cancel: no shot),
     * takes a round (open bolt: from the feed; otherwise the chambered one, a closed bolt chambering the next),
     * posts GunFireEvent and adds the bullets, sharing the damage, from the eyes along the look. True if it fired.
     */
    public boolean fire() {
        ItemStack stack = shooter.m_21205_();
        if (!(stack.m_41720_() instanceof IGun gun)) {
            return false;
        }
        CommonGunIndex index = TimelessAPI.getCommonGunIndex(gun.getGunId(stack)).orElse(null);
        if (index == null) {
            return false;
        }
        GunData data = index.getGunData();
        AttachmentCacheProperty cache = new AttachmentCacheProperty();
        cache.eval(stack, data);
        updateCacheProperty(cache);
        if (MinecraftForge.EVENT_BUS.post(new GunShootEvent(shooter, stack, LogicalSide.SERVER))) {
            return false;
        }
        if (data.getBolt() == Bolt.OPEN_BOLT ? !takeRound(gun, stack) : !gun.hasBulletInBarrel(stack)) {
            return false;
        }
        if (data.getBolt() != Bolt.OPEN_BOLT) {
            gun.setBulletInBarrel(stack, data.getBolt() == Bolt.CLOSED_BOLT && takeRound(gun, stack));
        }
        MinecraftForge.EVENT_BUS.post(new GunFireEvent(shooter, stack, LogicalSide.SERVER));
        int amount = cache.getCache(GunProperty.BULLET_AMOUNT);
        Vec3 motion = shooter.m_20252_(1.0F).m_82490_(cache.getCache(GunProperty.AMMO_SPEED) * AmmoConfig.GLOBAL_BULLET_SPEED_MODIFIER.get() / 20.0D);
        for (int i = 0; i < amount; i++) {
            EntityKineticBullet bullet = new EntityKineticBullet(shooter.m_9236_(), shooter, stack, data.getAmmoId(), gun.getGunId(stack), false, data, index.getBulletData());
            bullet.applyShotgunDamageSpread(amount);
            bullet.m_20256_(motion);
            shooter.m_9236_().m_7967_(bullet);
        }
        return true;
    }

    /** Spends one round from the dummy ammo (inventory-ammo guns) or the magazine; false if there is none. */
    private static boolean takeRound(IGun gun, ItemStack stack) {
        boolean inventory = gun.useInventoryAmmo(stack);
        int left = inventory ? gun.getDummyAmmoAmount(stack) : gun.getCurrentAmmoCount(stack);
        if (left <= 0) {
            return false;
        }
        if (inventory) {
            gun.setDummyAmmoAmount(stack, left - 1);
        } else {
            gun.setCurrentAmmoCount(stack, left - 1);
        }
        return true;
    }

    public static final class ShooterDataHolder {
        private AttachmentCacheProperty cacheProperty;
    }
}

// Stand-in for TaCZ's EntityKineticBullet: a gun's bullet, taking its damage and explosion from the shooter's gun cache.
package com.tacz.guns.entity;

import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.resource.modifier.AttachmentCacheProperty;
import com.tacz.guns.resource.modifier.custom.DamageModifier;
import com.tacz.guns.resource.modifier.custom.ExplosionModifier;
import com.tacz.guns.resource.pojo.data.gun.BulletData;
import com.tacz.guns.resource.pojo.data.gun.ExplosionData;
import com.tacz.guns.resource.pojo.data.gun.ExtraDamage;
import com.tacz.guns.resource.pojo.data.gun.GunData;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.joml.Vector3f;

/**
 * This stub overrides no tick, so the bullet never moves itself or deals damage on a hit. TaCZ's
 * bullet does both in its own tick, which handles its flight and impacts. Here only the figures
 * copied from the shooter's cache at construction can be read back.
 */
public class EntityKineticBullet extends Projectile {
    public static final EntityType<EntityKineticBullet> TYPE = new EntityType<>(null, 0.125F, 0.125F);

    private final ResourceLocation ammoId;
    private final ResourceLocation gunId;
    private final ResourceLocation gunDisplayId;
    private final boolean tracerAmmo;
    private final ExplosionData explosionData;
    private List<ExtraDamage.DistanceDamagePair> damage;
    private float cameraXRot;
    private float cameraYRot;
    private Vector3f firstPersonRenderOffset;

    public EntityKineticBullet(Level level, LivingEntity shooter, ItemStack gun, ResourceLocation ammoId, ResourceLocation gunId,
            boolean tracerAmmo, GunData gunData, BulletData bulletData) {
        this(level, shooter, gun, ammoId, gunId, gunId, tracerAmmo, gunData, bulletData);
    }

    /** Starts at the shooter's eyes with its rotation. */
    public EntityKineticBullet(Level level, LivingEntity shooter, ItemStack gun, ResourceLocation ammoId, ResourceLocation gunId,
            ResourceLocation gunDisplayId, boolean tracerAmmo, GunData gunData, BulletData bulletData) {
        super(TYPE, level);
        this.ammoId = ammoId;
        this.gunId = gunId;
        this.gunDisplayId = gunDisplayId;
        this.tracerAmmo = tracerAmmo;
        m_5602_(shooter);
        AttachmentCacheProperty cache = IGunOperator.fromLivingEntity(shooter).getCacheProperty();
        this.damage = List.copyOf(cache.<List<ExtraDamage.DistanceDamagePair>>getCache(DamageModifier.ID));
        this.explosionData = cache.getCache(ExplosionModifier.ID);
        m_146884_(shooter.m_146892_());
        m_146922_(shooter.m_146908_());
        m_146926_(shooter.m_146909_());
        f_19859_ = m_146908_();
        f_19860_ = m_146909_();
    }

    public ResourceLocation getAmmoId() {
        return ammoId;
    }

    public ResourceLocation getGunId() {
        return gunId;
    }

    public ResourceLocation getGunDisplayId() {
        return gunDisplayId;
    }

    public boolean isTracerAmmo() {
        return tracerAmmo;
    }

    /** Each pellet of a bulletAmount-pellet shot deals its share of the damage. */
    public void applyShotgunDamageSpread(int bulletAmount) {
        damage = damage.stream().map(pair -> new ExtraDamage.DistanceDamagePair(pair.distance(), pair.damage() / bulletAmount)).toList();
    }

    public List<ExtraDamage.DistanceDamagePair> getDamage() {
        return damage;
    }

    public ExplosionData getExplosionData() {
        return explosionData;
    }

    public float getCameraXRot() {
        return cameraXRot;
    }

    public void setCameraXRot(float cameraXRot) {
        this.cameraXRot = cameraXRot;
    }

    public float getCameraYRot() {
        return cameraYRot;
    }

    public void setCameraYRot(float cameraYRot) {
        this.cameraYRot = cameraYRot;
    }

    public Vector3f getFirstPersonRenderOffset() {
        return firstPersonRenderOffset;
    }

    public void setFirstPersonRenderOffset(Vector3f firstPersonRenderOffset) {
        this.firstPersonRenderOffset = firstPersonRenderOffset;
    }
}

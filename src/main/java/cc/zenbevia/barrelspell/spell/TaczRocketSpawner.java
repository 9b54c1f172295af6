/*
 * Fires a rocket from any point toward a target on behalf of a living entity, using the tacz rpg7
 * gun data. isAvailable and spawn apply the same check that the rpg7 index exists and that its
 * ammo is rpg_rocket. spawn builds a semi-auto rpg7 stack and evaluates a fresh attachment cache
 * from it. It lends that cache to the shooter while the rocket is constructed, then positions,
 * aims and adds the rocket.
 */
package cc.zenbevia.barrelspell.spell;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.api.item.builder.GunItemBuilder;
import com.tacz.guns.api.item.gun.FireMode;
import com.tacz.guns.config.common.AmmoConfig;
import com.tacz.guns.entity.EntityKineticBullet;
import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.modifier.AttachmentCacheProperty;
import com.tacz.guns.resource.pojo.data.gun.BulletData;
import com.tacz.guns.resource.pojo.data.gun.GunData;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

final class TaczRocketSpawner {
    private static final ResourceLocation RPG7_ID = ResourceLocation.fromNamespaceAndPath("tacz", "rpg7");
    private static final ResourceLocation ROCKET_ID = ResourceLocation.fromNamespaceAndPath("tacz", "rpg_rocket");

    private TaczRocketSpawner() {
    }

    static boolean isAvailable() {
        return TimelessAPI.getCommonGunIndex(RPG7_ID)
                .filter(index -> ROCKET_ID.equals(index.getGunData().getAmmoId()))
                .isPresent();
    }

    static void spawn(ServerLevel level, LivingEntity shooter, Vec3 targetPos, Vec3 spawnPos) {
        if (shooter == null) {
            return;
        }

        CommonGunIndex gunIndex = TimelessAPI.getCommonGunIndex(RPG7_ID).orElse(null);
        if (gunIndex == null || !ROCKET_ID.equals(gunIndex.getGunData().getAmmoId())) {
            return;
        }

        // An empty stack means the gun item could not be built, so nothing is fired.
        ItemStack gun = GunItemBuilder.create().setId(RPG7_ID).setFireMode(FireMode.SEMI).build();
        if (gun.m_41619_()) {
            return;
        }

        GunData gunData = gunIndex.getGunData();
        BulletData bulletData = gunIndex.getBulletData();
        AttachmentCacheProperty cache = new AttachmentCacheProperty();
        cache.eval(gun, gunData);

        // The rocket reads the shooter's cache while being constructed, so swap it in temporarily.
        IGunOperator operator = IGunOperator.fromLivingEntity(shooter);
        // previousCache may be null here and is put back as it is.
        AttachmentCacheProperty previousCache = operator.getCacheProperty();
        operator.updateCacheProperty(cache);

        EntityKineticBullet rocket;
        try {
            rocket = new EntityKineticBullet(level, shooter, gun, ROCKET_ID, RPG7_ID, false, gunData, bulletData);
        } finally {
            operator.updateCacheProperty(previousCache);
        }

        // Unit direction from spawn to target. For the barrage the spawn point is 56 above the
        // target, giving (0, -1, 0).
        Vec3 velocity = targetPos.m_82546_(spawnPos).m_82541_();
        // Dividing by 20 turns the configured speed into a per-tick speed; for example, a speed of
        // 40 with a modifier of 1.0 gives 2 per tick.
        double speed = bulletData.getSpeed() * AmmoConfig.GLOBAL_BULLET_SPEED_MODIFIER.get() / 20.0D;

        rocket.m_146884_(spawnPos);
        rocket.m_20256_(velocity.m_82490_(speed));
        // Yaw and pitch come from atan2 of the direction and are converted from radians to
        // degrees; a straight-down direction gives a pitch of atan2(-1, 0), or -90 degrees.
        rocket.m_146922_((float) (Mth.m_14136_(velocity.f_82479_, velocity.f_82481_) * 57.2957763671875D));
        rocket.m_146926_((float) (Mth.m_14136_(velocity.f_82480_, velocity.m_165924_()) * 57.2957763671875D));
        // These two fields are set to the yaw and pitch just applied, matching how the replacement
        // copies them from its original.
        rocket.f_19859_ = rocket.m_146908_();
        rocket.f_19860_ = rocket.m_146909_();
        level.m_7967_(rocket);
    }
}

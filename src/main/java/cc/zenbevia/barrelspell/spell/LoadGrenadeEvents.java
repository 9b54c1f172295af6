/*
 * Keeps a timed per-player effect that turns the player's gun shots into 40mm grenade rounds built
 * from the M320's data. activate stores an ActiveEffect holding an expiry tick and a precomputed
 * grenade cache. On the server, onGunFire records the pellet count and server tick of each
 * matching shot. onEntityJoin then hands any kinetic bullet from that player that joins in the
 * same tick to TaczBulletReplacement. The gun-fire event must therefore come before the bullet
 * joins within one tick. Entries are dropped lazily by getActive, by the tick, logout and death
 * handlers, or after a failed replacement.
 */
package cc.zenbevia.barrelspell.spell;

import cc.zenbevia.barrelspell.BarrelSpell;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.api.event.common.GunFireEvent;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.builder.GunItemBuilder;
import com.tacz.guns.api.item.gun.FireMode;
import com.tacz.guns.entity.EntityKineticBullet;
import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.modifier.AttachmentCacheProperty;
import com.tacz.guns.resource.modifier.custom.DamageModifier;
import com.tacz.guns.resource.modifier.custom.ExplosionModifier;
import com.tacz.guns.resource.pojo.data.gun.ExplosionData;
import com.tacz.guns.resource.pojo.data.gun.ExtraDamage;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.LogicalSide;

public class LoadGrenadeEvents {
    private static final ResourceLocation M320_ID = ResourceLocation.fromNamespaceAndPath("tacz", "m320");
    private static final ResourceLocation GRENADE_ID = ResourceLocation.fromNamespaceAndPath("tacz", "40mm");
    /**
     * Keyed by player UUID and shared by the static methods and the subscribed instance methods;
     * it is a plain HashMap, so every access is from event and cast code.
     */
    private static final Map<UUID, ActiveEffect> ACTIVE = new HashMap<>();

    public static boolean isAvailable() {
        // The spell's precheck: the M320 index must exist, use the 40mm ammo id, and have bullet
        // explosion data with isExplode set.
        return TimelessAPI.getCommonGunIndex(M320_ID)
                .filter(index -> GRENADE_ID.equals(index.getGunData().getAmmoId()))
                .filter(index -> index.getBulletData().getExplosionData() != null
                        && index.getBulletData().getExplosionData().isExplode())
                .isPresent();
    }

    public static void activate(ServerPlayer player) {
        AttachmentCacheProperty grenadeCache = createGrenadeCache();
        // If no cache can be built, nothing changes and any existing entry stays. Otherwise the
        // new entry replaces the old one, restarting the timer and resetting lastFireTick to -1.
        // For example, a cast at server tick 1000 lasts until tick 1160.
        if (grenadeCache != null) {
            ACTIVE.put(player.m_20148_(), new ActiveEffect(player.m_20194_().m_129921_() + LoadGrenadeSpell.DURATION_TICKS, grenadeCache));
        }
    }

    @SubscribeEvent
    public void onGunFire(GunFireEvent event) {
        // Client-side events and shooters that are not a ServerPlayer are ignored.
        if (event.getLogicalSide() != LogicalSide.SERVER || !(event.getShooter() instanceof ServerPlayer player)) {
            return;
        }
        ActiveEffect active = getActive(player);
        ItemStack held = player.m_21205_();
        ItemStack fired = event.getGunItemStack();
        // The fired stack and the stack from m_21205_ must both be guns with the same gun id;
        // otherwise the recorded count and tick are left untouched.
        if (active == null || !(held.m_41720_() instanceof IGun gun) || !(fired.m_41720_() instanceof IGun firedGun)
                || !gun.getGunId(held).equals(firedGun.getGunId(fired))) {
            return;
        }

        CommonGunIndex index = TimelessAPI.getCommonGunIndex(gun.getGunId(held)).orElse(null);
        if (index == null) {
            return;
        }
        // Floored at 1, so data giving 0 pellets still counts as one shot; a gun with 8 keeps 8
        // unless the bullet_amount modifier changes it.
        int baseCount = Math.max(index.getBulletData().getBulletAmount(), 1);
        Integer bulletCount = gun.modifyProperty(
                IGunOperator.fromLivingEntity(player).getDataHolder(),
                held,
                player,
                "bullet_amount",
                Integer.class,
                baseCount);
        // A null modifier result falls back to the base count; a non-null one is again floored at
        // 1.
        active.lastBulletCount = bulletCount == null ? baseCount : Math.max(bulletCount, 1);
        // onEntityJoin accepts only bullets that join in exactly this server tick.
        active.lastFireTick = player.m_20194_().m_129921_();
    }

    /**
     * At LOWEST priority this listener runs after those registered at higher priorities for the
     * same event.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onEntityJoin(EntityJoinLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level) || !(event.getEntity() instanceof EntityKineticBullet bullet)
                || !(bullet.m_19749_() instanceof ServerPlayer player) || TaczBulletReplacement.isReplacement(bullet)) {
            return;
        }

        ActiveEffect active = getActive(player);
        // If the shot fired at tick 500, a bullet joining at 500 qualifies but one joining at 501
        // does not. Bullets that already use 40mm ammo are left alone.
        if (active == null || active.lastFireTick != level.m_7654_().m_129921_()
                || GRENADE_ID.equals(bullet.getAmmoId())) {
            return;
        }

        ItemStack held = player.m_21205_();
        // The held gun must still match the bullet's gun id at join time, not only when the shot
        // fired.
        if (!(held.m_41720_() instanceof IGun gun) || !gun.getGunId(held).equals(bullet.getGunId())) {
            return;
        }
        CommonGunIndex sourceIndex = TimelessAPI.getCommonGunIndex(bullet.getGunId()).orElse(null);
        if (sourceIndex == null) {
            return;
        }
        try {
            // Receives the join event, the recorded pellet count and the M320-derived cache, so
            // one shot can yield as many grenades as it had pellets.
            TaczBulletReplacement.replace(
                    event,
                    bullet,
                    player,
                    held,
                    sourceIndex,
                    GRENADE_ID,
                    active.grenadeCache,
                    active.lastBulletCount);
        } catch (RuntimeException | LinkageError exception) {
            // Any runtime or linkage failure ends the effect for this player and is logged,
            // instead of escaping the event handler.
            ACTIVE.remove(player.m_20148_());
            BarrelSpell.LOGGER.warn("TaCZ bullet replacement failed; Load Grenade was disabled", exception);
        }
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Looking the effect up drops it once it has expired.
        if (event.phase == TickEvent.Phase.END && event.player instanceof ServerPlayer player) {
            getActive(player);
        }
    }

    @SubscribeEvent
    public void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        ACTIVE.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        ACTIVE.remove(event.getEntity().m_20148_());
    }

    private static ActiveEffect getActive(ServerPlayer player) {
        ActiveEffect active = ACTIVE.get(player.m_20148_());
        // The entry is dropped when m_6084_ is false or the current tick has reached untilTick;
        // with untilTick 1160 it is already gone at tick 1160.
        if (active != null && (!player.m_6084_() || player.m_20194_().m_129921_() >= active.untilTick)) {
            ACTIVE.remove(player.m_20148_());
            return null;
        }
        return active;
    }

    private static AttachmentCacheProperty createGrenadeCache() {
        CommonGunIndex index = TimelessAPI.getCommonGunIndex(M320_ID).orElse(null);
        if (index == null || !GRENADE_ID.equals(index.getGunData().getAmmoId())) {
            return null;
        }

        // Builds an M320 stack in SEMI mode only so that the attachment cache below can be
        // evaluated against it; an empty result aborts.
        ItemStack grenadeGun = GunItemBuilder.create()
                .setId(M320_ID)
                .setFireMode(FireMode.SEMI)
                .build();
        if (grenadeGun.m_41619_()) {
            return null;
        }

        AttachmentCacheProperty cache = new AttachmentCacheProperty();
        // The damage and explosion values come from this M320 evaluation, and the one cache
        // instance is reused by every replacement during the effect.
        cache.eval(grenadeGun, index.getGunData());
        LinkedList<ExtraDamage.DistanceDamagePair> directDamage = cache.getCache(DamageModifier.ID);
        ExplosionData explosion = cache.getCache(ExplosionModifier.ID);
        // A cache is returned only with a non-empty direct-damage list and exploding
        // ExplosionData; otherwise it is null and activate stores nothing.
        return directDamage != null && !directDamage.isEmpty() && explosion != null && explosion.isExplode() ? cache : null;
    }

    private static final class ActiveEffect {
        private final int untilTick;
        private final AttachmentCacheProperty grenadeCache;
        /**
         * -1 matches no server tick, so nothing is replaced until the first matching shot after
         * activation.
         */
        private int lastFireTick = -1;
        /**
         * Used until onGunFire records a real count.
         */
        private int lastBulletCount = 1;

        private ActiveEffect(int untilTick, AttachmentCacheProperty grenadeCache) {
            this.untilTick = untilTick;
            this.grenadeCache = grenadeCache;
        }
    }
}

/*
 * Replaces gun bullets fired by a player under an active ammo effect with Create Big Cannons
 * projectiles. activate stores, per player UUID, the server tick at which the effect ends and the
 * ammo mode. onGunFire stamps the current tick when the fired gun matches the main-hand gun.
 * onEntityJoin runs at high priority and replaces a joining kinetic bullet only if it appears on
 * that same tick, cancelling the bullet once the replacement spawns. getActive drops expired or
 * dead entries lazily, and logout or death removes an entry at once; the handlers are instance
 * methods, so an instance must be registered on the event bus.
 */
package cc.zenbevia.barrelspell.spell;

import cc.zenbevia.barrelspell.BarrelSpell;

import com.tacz.guns.api.event.common.GunFireEvent;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.entity.EntityKineticBullet;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.registries.ForgeRegistries;

import rbasamoyai.createbigcannons.munitions.big_cannon.AbstractBigCannonProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.FuzedBigCannonProjectile;

public class SetCbcAmmoEvents {
    public enum AmmoMode {
        /**
         * Each mode names the projectile entity type it spawns; HE also needs an impact fuze.
         */
        AP(ResourceLocation.fromNamespaceAndPath("createbigcannons", "ap_shot")),
        HE(ResourceLocation.fromNamespaceAndPath("createbigcannons", "he_shell"));

        private final ResourceLocation projectileId;

        AmmoMode(ResourceLocation projectileId) {
            this.projectileId = projectileId;
        }
    }

    private static final ResourceLocation IMPACT_FUZE_ID =
            ResourceLocation.fromNamespaceAndPath("createbigcannons", "impact_fuze");
    private static final String REPLACEMENT_TAG = "barrelspell:cbc_ammo_replacement";
    /**
     * One entry per player keyed by UUID; activating again overwrites both the mode and the end
     * tick.
     */
    private static final Map<UUID, ActiveEffect> ACTIVE = new HashMap<>();

    public static boolean isAvailable(AmmoMode mode) {
        // AP needs only its entity type; HE also needs the impact fuze item, matching the checks
        // in createProjectile.
        return ForgeRegistries.ENTITY_TYPES.getValue(mode.projectileId) != null
                && (mode != AmmoMode.HE || ForgeRegistries.ITEMS.getValue(IMPACT_FUZE_ID) != null);
    }

    public static void activate(ServerPlayer player, AmmoMode mode) {
        // Example: a cast at server tick 1000 stores untilTick 1000 + DURATION_TICKS, and
        // getActive removes the entry at the first tick that reaches that value.
        ACTIVE.put(player.m_20148_(), new ActiveEffect(player.m_20194_().m_129921_() + AbstractSetCbcAmmoSpell.DURATION_TICKS, mode));
    }

    @SubscribeEvent
    public void onGunFire(GunFireEvent event) {
        // Client-side fire events and shooters that are not server players are ignored.
        if (event.getLogicalSide() != LogicalSide.SERVER || !(event.getShooter() instanceof ServerPlayer player)) {
            return;
        }

        ActiveEffect effect = getActive(player);
        ItemStack mainHand = player.m_21205_();
        ItemStack fired = event.getGunItemStack();
        // Only a shot from a gun with the same gun id as the main-hand item updates lastFireTick;
        // a shot from any other gun leaves it unchanged, so that gun's bullet is not replaced.
        if (effect != null
                && mainHand.m_41720_() instanceof IGun gun
                && fired.m_41720_() instanceof IGun firedGun
                && gun.getGunId(mainHand).equals(firedGun.getGunId(fired))) {
            effect.lastFireTick = player.m_20194_().m_129921_();
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public void onEntityJoin(EntityJoinLevelEvent event) {
        // Skips client levels, entities that are not kinetic bullets, bullets whose owner is not a
        // server player, and bullets that TaczBulletReplacement reports as replacements.
        if (!(event.getLevel() instanceof ServerLevel level)
                || !(event.getEntity() instanceof EntityKineticBullet bullet)
                || !(bullet.m_19749_() instanceof ServerPlayer player)
                || TaczBulletReplacement.isReplacement(bullet)) {
            return;
        }

        ActiveEffect effect = getActive(player);
        // The bullet must join on the exact server tick recorded by onGunFire; because
        // lastFireTick starts at -1, nothing is replaced before a matching fire event.
        if (effect == null || effect.lastFireTick != level.m_7654_().m_129921_()) {
            return;
        }

        ItemStack mainHand = player.m_21205_();
        // Compares the main-hand gun with the bullet's own gun id, so a bullet from a different
        // gun in the same tick is left alone.
        if (!(mainHand.m_41720_() instanceof IGun gun) || !gun.getGunId(mainHand).equals(bullet.getGunId())) {
            return;
        }

        try {
            AbstractBigCannonProjectile projectile = createProjectile(level, effect.mode);
            Vec3 velocity = bullet.m_20184_();
            // A velocity whose squared length is under 1e-8 is rejected before it would be
            // normalised into an orientation; in that case the original bullet spawns as usual.
            if (projectile == null || velocity.m_82556_() < 1.0e-8) {
                return;
            }

            // Owner, position, velocity and rotation are copied from the bullet, so the projectile
            // continues the bullet's path; the charge power is fixed at 8.
            projectile.m_5602_(player);
            projectile.m_146884_(bullet.m_20182_());
            projectile.setOrientation(velocity.m_82541_());
            projectile.setChargePower(8.0f);
            projectile.m_20256_(velocity);
            projectile.addUntouchableEntity(player, 3);
            projectile.m_146922_(bullet.m_146908_());
            projectile.m_146926_(bullet.m_146909_());
            projectile.f_19859_ = bullet.f_19859_;
            projectile.f_19860_ = bullet.f_19860_;
            // The bullet's persistent data is copied in first, and the replacement tag is then
            // added on top of it.
            projectile.getPersistentData().m_128391_(bullet.getPersistentData().m_6426_());
            projectile.getPersistentData().m_128379_(REPLACEMENT_TAG, true);

            // The bullet's join is cancelled only when the replacement actually entered the level,
            // so a failed spawn keeps the original shot.
            if (level.m_7967_(projectile)) {
                event.setCanceled(true);
            }
        } catch (RuntimeException | LinkageError exception) {
            ACTIVE.remove(player.m_20148_());
            BarrelSpell.LOGGER.warn("TaCZ to CBC projectile replacement failed", exception);
        }
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase == TickEvent.Phase.END && event.player instanceof ServerPlayer player) {
            // Called only for its side effect of removing expired entries or entries of dead
            // players.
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
        ActiveEffect effect = ACTIVE.get(player.m_20148_());
        if (effect == null) {
            return null;
        }

        // Example: with untilTick 1600, ticks up to 1599 return the effect and tick 1600 removes
        // it. A player who is not alive loses the entry regardless of the tick.
        if (!player.m_6084_() || player.m_20194_().m_129921_() >= effect.untilTick) {
            ACTIVE.remove(player.m_20148_());
            return null;
        }

        return effect;
    }

    private static AbstractBigCannonProjectile createProjectile(ServerLevel level, AmmoMode mode) {
        EntityType<?> entityType = ForgeRegistries.ENTITY_TYPES.getValue(mode.projectileId);
        if (entityType == null) {
            return null;
        }

        Entity entity = entityType.m_20615_(level);
        // HE needs a fusable projectile and gets a fresh impact fuze stack. If the fuze item is
        // missing or the entity cannot take a fuze, the returned null makes the caller keep the
        // bullet.
        if (mode == AmmoMode.HE) {
            Item fuzeItem = ForgeRegistries.ITEMS.getValue(IMPACT_FUZE_ID);
            if (fuzeItem == null || !(entity instanceof FuzedBigCannonProjectile shell)) {
                return null;
            }
            shell.setFuze(new ItemStack(fuzeItem));
            return shell;
        }

        // For AP, any entity that is not a big-cannon projectile yields null.
        return entity instanceof AbstractBigCannonProjectile projectile ? projectile : null;
    }

    private static final class ActiveEffect {
        private final int untilTick;
        private final AmmoMode mode;
        /**
         * Server tick of the last matching gun fire, or -1 until one occurs.
         */
        private int lastFireTick = -1;

        private ActiveEffect(int untilTick, AmmoMode mode) {
            this.untilTick = untilTick;
            this.mode = mode;
        }
    }
}

/*
 * Keeps a player's main-hand gun loaded for a timed window. activate stores an expiry tick per
 * player UUID in a static map, and the server end-of-tick, shoot and fire events top the held gun
 * back up until that tick passes or the player dies. Guns that draw ammo from the inventory get a
 * large dummy-ammo count, and their original dummy values are saved in a backup compound on the
 * stack. Magazine guns are refilled to capacity instead. Every stack that is no longer the tracked
 * gun, including dropped item entities, has its backup written back and removed, and the client
 * timer is sent on start and on end.
 */
package cc.zenbevia.barrelspell.spell;

import cc.zenbevia.barrelspell.network.ModNetwork;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.event.common.GunFireEvent;
import com.tacz.guns.api.event.common.GunShootEvent;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.pojo.data.gun.Bolt;
import com.tacz.guns.util.AttachmentDataUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.LogicalSide;

public class AbsoluteLogisticsEvents {
    /**
     * Dummy-ammo count forced onto inventory-ammo guns while the effect lasts; the max is raised
     * to at least this value so the count fits under it.
     */
    private static final int VIRTUAL_AMMO = 9999;
    private static final String DUMMY_AMMO_TAG = "DummyAmmo";
    private static final String MAX_DUMMY_AMMO_TAG = "MaxDummyAmmo";
    /**
     * The presence of this compound on a stack marks it as still carrying effect values that need
     * restoring.
     */
    private static final String BACKUP_TAG = "barrelspell:abs_logistics_backup";
    /**
     * Entries are removed on expiry, death or logout; a recast reuses the existing entry, so its
     * tracked gun is kept.
     */
    private static final Map<UUID, ActiveEffect> ACTIVE = new HashMap<>();

    public static void activate(ServerPlayer player) {
        // The expiry is absolute, not relative: cast at tick 1000, the effect runs until 1320, and
        // a recast at 1100 moves it to 1420 rather than adding to it.
        int untilTick = player.m_20194_().m_129921_() + AbsoluteLogisticsSpell.DURATION_TICKS;
        ActiveEffect effect = ACTIVE.computeIfAbsent(player.m_20148_(), ignored -> new ActiveEffect());
        effect.untilTick = untilTick;
        // The gun is filled at once so it is loaded on the cast tick instead of waiting for the
        // next player tick.
        effect.fillHeldGun(player);
        ModNetwork.sendLogisticsTimer(player, AbsoluteLogisticsSpell.DURATION_TICKS, false);
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        fillWhileActive(player);
        // This runs after the fill, so the sweep skips whichever stack fillHeldGun now tracks and
        // restores every other one.
        restoreUnheldGuns(player);
    }

    @SubscribeEvent
    public void onItemEntityJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_() || !(event.getEntity() instanceof ItemEntity item)) {
            return;
        }
        // A gun thrown out during the effect is restored as it enters the world, so dummy ammo
        // does not leave with it.
        restoreDummyAmmo(item.m_32055_());
    }

    @SubscribeEvent
    public void onGunShoot(GunShootEvent event) {
        // The comparison is by reference: only events for the exact stack in the main hand cause a
        // refill.
        if (event.getLogicalSide() != LogicalSide.SERVER
                || !(event.getShooter() instanceof ServerPlayer player)
                || event.getGunItemStack() != player.m_21205_()) {
            return;
        }
        fillWhileActive(player);
    }

    @SubscribeEvent
    public void onGunFire(GunFireEvent event) {
        if (event.getLogicalSide() != LogicalSide.SERVER
                || !(event.getShooter() instanceof ServerPlayer player)
                || event.getGunItemStack() != player.m_21205_()) {
            return;
        }
        // Refilling on fire as well as on shoot keeps the gun full between player ticks.
        fillWhileActive(player);
    }

    @SubscribeEvent
    public void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Logout ends the effect with no end sound and no timer packet.
            end(player, false, false);
        }
    }

    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Death resets the client timer to zero but plays no end sound.
            end(player, false, true);
        }
    }

    /**
     * Without an effect, only the held stack is restored. Once the player is dead or the tick
     * reaches untilTick, the effect ends, and the end sound plays only when the player is still
     * alive, which means on expiry.
     */
    private static void fillWhileActive(ServerPlayer player) {
        ActiveEffect effect = ACTIVE.get(player.m_20148_());
        if (effect == null) {
            restoreDummyAmmo(player.m_21205_());
            return;
        }
        if (!player.m_6084_() || player.m_20194_().m_129921_() >= effect.untilTick) {
            end(player, player.m_6084_(), true);
            return;
        }
        effect.fillHeldGun(player);
    }

    /**
     * The entry is removed first, so restoreUnheldGuns then finds no effect and sweeps every
     * stack, including the one that was held.
     */
    private static void end(ServerPlayer player, boolean playEndSound, boolean syncClient) {
        ActiveEffect effect = ACTIVE.remove(player.m_20148_());
        if (effect != null) {
            effect.restoreDummyAmmo();
            if (syncClient) {
                ModNetwork.sendLogisticsTimer(player, 0, playEndSound);
            }
        }
        restoreUnheldGuns(player);
    }

    private static void restoreUnheldGuns(ServerPlayer player) {
        ActiveEffect active = ACTIVE.get(player.m_20148_());
        // With an effect, the tracked gun is skipped by reference so it keeps its dummy ammo. With
        // none, the empty stack serves as the skip value and everything else is swept.
        ItemStack heldGun = active == null ? ItemStack.f_41583_ : active.inventoryGun;
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            if (stack != heldGun) {
                restoreDummyAmmo(stack);
            }
        }
        // Open menu slots and the cursor stack are swept as well, so a gun moved into a container
        // or held on the cursor is restored.
        for (Slot slot : player.f_36096_.f_38839_) {
            ItemStack stack = slot.m_7993_();
            if (stack != heldGun) {
                restoreDummyAmmo(stack);
            }
        }
        ItemStack carried = player.f_36096_.m_142621_();
        if (carried != heldGun) {
            restoreDummyAmmo(carried);
        }
    }

    /**
     * The saved values are written back and the backup is deleted, so a second call does nothing.
     * Stacks without a backup are left alone.
     */
    private static void restoreDummyAmmo(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128425_(BACKUP_TAG, Tag.TAG_COMPOUND)) {
            return;
        }
        CompoundTag backup = tag.m_128469_(BACKUP_TAG);
        if (backup.m_128471_("HadDummyAmmo")) {
            tag.m_128405_(DUMMY_AMMO_TAG, backup.m_128451_("OriginalDummyAmmo"));
        } else {
            tag.m_128473_(DUMMY_AMMO_TAG);
        }
        if (backup.m_128471_("HadMaxDummyAmmo")) {
            tag.m_128405_(MAX_DUMMY_AMMO_TAG, backup.m_128451_("OriginalMaxDummyAmmo"));
        } else {
            tag.m_128473_(MAX_DUMMY_AMMO_TAG);
        }
        tag.m_128473_(BACKUP_TAG);
    }

    /**
     * Per-player state: the expiry tick, and the inventory-ammo gun that currently holds modified
     * dummy ammo, or null if there is none.
     */
    private static final class ActiveEffect {
        private int untilTick;
        private ItemStack inventoryGun;

        private void fillHeldGun(ServerPlayer player) {
            ItemStack stack = player.m_21205_();
            // If the held stack differs from the tracked gun, the old gun is restored first, so at
            // most one stack per player carries the effect's dummy ammo.
            if (stack != inventoryGun) {
                restoreDummyAmmo();
            }
            if (!(stack.m_41720_() instanceof IGun gun)) {
                return;
            }

            CommonGunIndex index = TimelessAPI.getCommonGunIndex(gun.getGunId(stack)).orElse(null);
            // Items with no gun index are left unchanged.
            if (index == null) return;

            if (gun.useInventoryAmmo(stack)) {
                // Tracking starts only when nothing is tracked; after a switch, the restore above
                // has already cleared it.
                if (inventoryGun == null) {
                    inventoryGun = stack;
                    CompoundTag tag = stack.m_41784_();
                    // Remember the original dummy ammo values once so they can be restored later
                    if (!tag.m_128425_(BACKUP_TAG, Tag.TAG_COMPOUND)) {
                        CompoundTag backup = new CompoundTag();
                        // A missing key is recorded as absent so restoring removes it instead
                        // of writing 0.
                        backup.m_128379_("HadDummyAmmo", tag.m_128425_(DUMMY_AMMO_TAG, Tag.TAG_INT));
                        backup.m_128405_("OriginalDummyAmmo", tag.m_128451_(DUMMY_AMMO_TAG));
                        backup.m_128379_("HadMaxDummyAmmo", tag.m_128425_(MAX_DUMMY_AMMO_TAG, Tag.TAG_INT));
                        backup.m_128405_("OriginalMaxDummyAmmo", tag.m_128451_(MAX_DUMMY_AMMO_TAG));
                        tag.m_128365_(BACKUP_TAG, backup);
                    }
                }
                // The max is raised only when present and below 9999, so a larger max is kept. The
                // count is then reset to exactly 9999, which replaces whatever shots used up.
                if (gun.hasMaxDummyAmmo(stack) && gun.getMaxDummyAmmoAmount(stack) < VIRTUAL_AMMO) {
                    gun.setMaxDummyAmmoAmount(stack, VIRTUAL_AMMO);
                }
                if (gun.getDummyAmmoAmount(stack) != VIRTUAL_AMMO) {
                    gun.setDummyAmmoAmount(stack, VIRTUAL_AMMO);
                }
            } else {
                // Magazine guns are refilled to their capacity including attachments. No backup is
                // made, so this ammo stays after the effect.
                int capacity = AttachmentDataUtils.getAmmoCountWithAttachment(stack, index.getGunData());
                if (gun.getCurrentAmmoCount(stack) != capacity) {
                    gun.setCurrentAmmoCount(stack, capacity);
                }
            }
            // For any bolt type other than open bolt, a chambered round is also kept present.
            if (index.getGunData().getBolt() != Bolt.OPEN_BOLT && !gun.hasBulletInBarrel(stack)) {
                gun.setBulletInBarrel(stack, true);
            }
        }

        /**
         * Restores the tracked gun and then forgets it; this does nothing when no gun is tracked.
         */
        private void restoreDummyAmmo() {
            if (inventoryGun == null) {
                return;
            }
            AbsoluteLogisticsEvents.restoreDummyAmmo(inventoryGun);
            inventoryGun = null;
        }
    }
}

/*
 * Tracks a per-player expiry tick for the auto-aiming effect and keeps the client timer in step
 * with it. activate stores the current server tick plus the duration and sends the full duration.
 * The end-phase player tick clears the entry and sends zero once that tick is reached or the
 * player is no longer alive. Death clears and notifies at once, while logout only clears.
 */
package cc.zenbevia.barrelspell.spell;

import cc.zenbevia.barrelspell.network.ModNetwork;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class AutoAimingEvents {
    private static final Map<UUID, Integer> ACTIVE_UNTIL = new HashMap<>();

    public static void activate(ServerPlayer player) {
        // Storing with put overwrites any earlier entry, so a recast restarts the full duration
        // instead of stacking.
        ACTIVE_UNTIL.put(player.m_20148_(), player.m_20194_().m_129921_() + AutoAimingSpell.DURATION_TICKS);
        ModNetwork.sendAutoAimingTimer(player, AutoAimingSpell.DURATION_TICKS);
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        Integer until = ACTIVE_UNTIL.get(player.m_20148_());
        // The effect stays while the current tick is below until and the player is alive: cast at
        // tick 100, it lasts through tick 419 and ends on tick 420.
        if (until == null || (player.m_20194_().m_129921_() < until && player.m_6084_())) {
            return;
        }
        ACTIVE_UNTIL.remove(player.m_20148_());
        ModNetwork.sendAutoAimingTimer(player, 0);
    }

    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        // The zero timer is sent only when an entry was actually removed.
        if (event.getEntity() instanceof ServerPlayer player && ACTIVE_UNTIL.remove(player.m_20148_()) != null) {
            ModNetwork.sendAutoAimingTimer(player, 0);
        }
    }

    @SubscribeEvent
    public void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // No packet is sent on logout.
        ACTIVE_UNTIL.remove(event.getEntity().m_20148_());
    }
}

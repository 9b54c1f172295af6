/*
 * Keeps a per-player deadline, in server ticks, during which incoming damage is paid from mana
 * instead of health. activate stores now + DURATION_TICKS under the player's UUID, and
 * onLivingDamage checks that deadline through isActive before trading mana for damage. Death and
 * logout events drop the entry. The map is static while the handlers are instance methods, so one
 * registered instance serves all players.
 */
package cc.zenbevia.barrelspell.spell;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.network.SyncManaPacket;
import io.redspace.ironsspellbooks.setup.PacketDistributor;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class DefensiveFilmEvents {
    /**
     * Maps a UUID to the first tick at which the film no longer applies; expired entries are
     * pruned lazily in activate and isActive.
     */
    private static final Map<UUID, Integer> ACTIVE_UNTIL_TICK = new ConcurrentHashMap<>();

    /**
     * Casters that are not a ServerPlayer get nothing. Recasting overwrites the deadline,
     * restarting the full 1300 ticks instead of stacking.
     */
    public static void activate(LivingEntity caster) {
        if (!(caster instanceof ServerPlayer player)) {
            return;
        }

        MinecraftServer server = player.f_8924_;
        int now = server.m_129921_();
        // Pruning uses <= now, which matches the now >= deadline test in isActive, so the deadline
        // tick itself counts as expired in both places.
        ACTIVE_UNTIL_TICK.entrySet().removeIf(entry -> entry.getValue() <= now);
        ACTIVE_UNTIL_TICK.put(player.m_20148_(), now + DefensiveFilmSpell.DURATION_TICKS);
    }

    /**
     * LOWEST priority lets other handlers change the amount first, so the film absorbs the final
     * figure.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onLivingDamage(LivingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player.m_9236_().f_46443_) {
            return;
        }

        MinecraftServer server = player.f_8924_;
        if (!isActive(player, server.m_129921_())) {
            return;
        }

        // Zero or negative damage leaves mana untouched.
        float damage = event.getAmount();
        if (damage <= 0) {
            return;
        }

        MagicData magicData = MagicData.getPlayerMagicData(player);
        float mana = magicData.getMana();
        if (mana <= 0) {
            return;
        }

        // Mana soaks up incoming damage point for point.
        float absorbed = Math.min(mana, damage);
        // For example, 30 mana against 50 damage absorbs 30, leaving 0 mana and 20 damage; 80 mana
        // against 50 damage leaves 30 mana and 0 damage.
        magicData.setMana(mana - absorbed);
        // The player's client receives the new mana value right away.
        PacketDistributor.sendToPlayer(player, new SyncManaPacket(magicData));
        event.setAmount(damage - absorbed);
    }

    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        ACTIVE_UNTIL_TICK.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        ACTIVE_UNTIL_TICK.remove(event.getEntity().m_20148_());
    }

    /**
     * Also evicts the entry when the deadline has passed or m_6084_ is false, so stale entries
     * vanish on the next damage check.
     */
    private static boolean isActive(LivingEntity entity, int now) {
        Integer activeUntil = ACTIVE_UNTIL_TICK.get(entity.m_20148_());
        if (activeUntil == null) {
            return false;
        }
        if (now >= activeUntil || !entity.m_6084_()) {
            ACTIVE_UNTIL_TICK.remove(entity.m_20148_());
            return false;
        }
        return true;
    }
}

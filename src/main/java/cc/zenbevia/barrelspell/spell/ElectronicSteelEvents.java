/*
 * Keeps a tick deadline per entity UUID during which incoming damage is cut sharply. activate
 * stores now + ElectronicSteelSpell.DURATION_TICKS for any living caster whose level reports a
 * server. onLivingDamage consults isActive and rewrites the amount, and death and logout events
 * drop entries. Unlike DefensiveFilmEvents, this class is not limited to players and consumes no
 * mana.
 */
package cc.zenbevia.barrelspell.spell;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class ElectronicSteelEvents {
    /**
     * Same deadline rule as the film map: the stored tick itself counts as expired.
     */
    private static final Map<UUID, Integer> ACTIVE_UNTIL_TICK = new ConcurrentHashMap<>();

    /**
     * Does nothing when m_7654_ gives null. Otherwise it prunes expired entries and overwrites any
     * existing deadline, restarting the full duration.
     */
    public static void activate(LivingEntity caster) {
        MinecraftServer server = caster.m_9236_().m_7654_();
        if (server == null) {
            return;
        }

        int now = server.m_129921_();
        ACTIVE_UNTIL_TICK.entrySet().removeIf(entry -> entry.getValue() <= now);
        ACTIVE_UNTIL_TICK.put(caster.m_20148_(), now + ElectronicSteelSpell.DURATION_TICKS);
    }

    /**
     * LOWEST priority applies the reduction and cap to whatever amount other handlers leave.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onLivingDamage(LivingDamageEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().f_46443_) {
            return;
        }

        MinecraftServer server = entity.m_9236_().m_7654_();
        if (server == null || !isActive(entity, server.m_129921_())) {
            return;
        }

        // Damage drops to 2% of the original, capped at 2 points.
        float reducedDamage = event.getAmount() * ElectronicSteelSpell.DAMAGE_MULTIPLIER;
        // The multiplication comes before the cap, so the cap bounds the reduced value. With the
        // ratios stated above, 40 damage becomes 0.8, and 500 becomes 10, which is capped to 2.
        event.setAmount(Math.min(reducedDamage, ElectronicSteelSpell.MAX_FINAL_DAMAGE));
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
     * On lookup, also evicts entries that have expired or whose entity has m_6084_ false.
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

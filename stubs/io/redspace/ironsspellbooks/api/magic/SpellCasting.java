// Stand-in for Iron's Spells 'n Spellbooks' casting: pre-cast check, mana or a pending recast, cast time, onCast; recasts age per tick.
package io.redspace.ironsspellbooks.api.magic;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class SpellCasting {
    private static final Map<LivingEntity, Pending> CASTING = new LinkedHashMap<>();

    private SpellCasting() {
    }

    public enum Result {
        REFUSED,
        STARTED,
        CAST
    }

    /**
     * Casts the spell from a spell book. Refused while the caster is casting, when the pre-cast check
     * fails, or when mana is short (a pending recast of the spell costs none). A LONG spell with a cast
     * time waits that many server ticks; any other runs onCast at once.
     */
    public static Result cast(LivingEntity caster, AbstractSpell spell, int level) {
        if (CASTING.containsKey(caster)) {
            return Result.REFUSED;
        }
        MagicData magicData = MagicData.getPlayerMagicData(caster);
        magicData.setAdditionalCastData(null);
        if (!spell.checkPreCastConditions(caster.m_9236_(), level, caster, magicData)) {
            return Result.REFUSED;
        }
        boolean recast = magicData.getPlayerRecasts().hasRecastForSpell(spell);
        if (!recast) {
            if (magicData.getMana() < spell.getManaCost(level)) {
                return Result.REFUSED;
            }
            magicData.setMana(magicData.getMana() - spell.getManaCost(level));
        }
        int castTime = spell.getEffectiveCastTime(level, caster);
        if (spell.getCastType() == CastType.LONG && castTime > 0) {
            CASTING.put(caster, new Pending(spell, level, recast, castTime));
            return Result.STARTED;
        }
        finish(caster, spell, level, recast);
        return Result.CAST;
    }

    public static boolean isCasting(LivingEntity caster) {
        return CASTING.containsKey(caster);
    }

    private static void finish(LivingEntity caster, AbstractSpell spell, int level, boolean recast) {
        MagicData magicData = MagicData.getPlayerMagicData(caster);
        spell.onCast(caster.m_9236_(), level, caster, CastSource.SPELLBOOK, magicData);
        if (recast) {
            magicData.getPlayerRecasts().spend(spell);
        }
    }

    /** At the end of each server level tick: recasts age, then casts in progress count down; dead casters' casts are dropped. */
    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.level.f_46443_) {
            return;
        }
        MagicData.ALL.forEach((entity, magicData) -> {
            if (entity.m_9236_() == event.level) {
                magicData.getPlayerRecasts().tick();
            }
        });
        for (Map.Entry<LivingEntity, Pending> entry : List.copyOf(CASTING.entrySet())) {
            LivingEntity caster = entry.getKey();
            Pending pending = entry.getValue();
            if (caster.m_9236_() != event.level) {
                continue;
            }
            if (!caster.m_6084_()) {
                CASTING.remove(caster);
            } else if (--pending.ticksLeft <= 0) {
                CASTING.remove(caster);
                finish(caster, pending.spell, pending.level, pending.recast);
            }
        }
    }

    private static final class Pending {
        final AbstractSpell spell;
        final int level;
        final boolean recast;
        int ticksLeft;

        Pending(AbstractSpell spell, int level, boolean recast, int ticksLeft) {
            this.spell = spell;
            this.level = level;
            this.recast = recast;
            this.ticksLeft = ticksLeft;
        }
    }
}

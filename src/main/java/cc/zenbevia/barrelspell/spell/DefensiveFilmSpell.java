/*
 * Defines a short, uninterruptible holy-school spell that, once cast, starts the mana-for-damage
 * film tracked by DefensiveFilmEvents. It adds no pre-cast conditions of its own. DURATION_TICKS
 * is the shared value that DefensiveFilmEvents.activate reads to set each deadline.
 */
package cc.zenbevia.barrelspell.spell;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class DefensiveFilmSpell extends AbstractSpell {
    /**
     * Costs a flat 10 mana, with no per-level scaling.
     */
    public static final int MANA_COST = 10;
    public static final int CAST_TIME_TICKS = 20;
    /**
     * 65 seconds at 20 ticks per second gives 1300 ticks, counted from the server tick at
     * activation.
     */
    public static final int DURATION_TICKS = 65 * 20;

    private final ResourceLocation spellId =
            ResourceLocation.fromNamespaceAndPath("barrelspell", "defensive_film");
    /**
     * Rarity is fixed at RARE, with getMaxRarity matching, and max level is 1. The 60-second
     * cooldown is shorter than the 65-second film, so a recast can refresh the film before it
     * ends.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.RARE)
            .setSchoolResource(SchoolRegistry.HOLY_RESOURCE)
            .setMaxLevel(1)
            .setCooldownSeconds(60)
            .build();

    public DefensiveFilmSpell() {
        this.baseManaCost = MANA_COST;
        this.manaCostPerLevel = 0;
        this.baseSpellPower = 0;
        this.spellPowerPerLevel = 0;
        this.castTime = CAST_TIME_TICKS;
    }

    @Override
    public ResourceLocation getSpellResource() {
        return spellId;
    }

    @Override
    public DefaultConfig getDefaultConfig() {
        return defaultConfig;
    }

    @Override
    public CastType getCastType() {
        return CastType.LONG;
    }

    @Override
    public boolean canBeInterrupted(Player player) {
        return false;
    }

    @Override
    public int getMaxRarity() {
        return SpellRarity.RARE.getValue();
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        // Activation runs only when f_46443_ is false, and activate itself ignores casters that
        // are not a ServerPlayer.
        if (!level.f_46443_) {
            DefensiveFilmEvents.activate(caster);
        }

        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }
}

/*
 * Defines a long-cast holy spell with one level, legendary rarity and a 30-second cooldown. It
 * costs a flat 100 mana and takes 100 ticks to cast, and a finished cast on the server starts the
 * deflection field through SkywardGuardianEvents.activate.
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

public class SkywardGuardianSpell extends AbstractSpell {
    public static final int MANA_COST = 100;
    public static final int CAST_TIME_TICKS = 100;
    /**
     * SkywardGuardianEvents.activate adds this to the current server tick to get the field's
     * deadline, so the field lasts 800 ticks.
     */
    public static final int DURATION_TICKS = 800;
    /**
     * This one radius sets both how far deflection reaches and where the boundary particles are
     * drawn.
     */
    public static final double RADIUS = 16.0D;
    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("barrelspell", "skyward_guardian");
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.LEGENDARY)
            .setSchoolResource(SchoolRegistry.HOLY_RESOURCE)
            .setMaxLevel(1)
            .setCooldownSeconds(30)
            .build();

    /**
     * All per-level increments are zero, so mana cost and power are the same at every level.
     */
    public SkywardGuardianSpell() {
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

    /**
     * This returns the same rarity as the minimum in defaultConfig, so the spell can only be
     * legendary.
     */
    public int getMaxRarity() {
        return SpellRarity.LEGENDARY.getValue();
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData magicData) {
        // The field starts only when f_46443_ is false. activate also ignores any caster that is
        // not a ServerPlayer, so non-player casters get no field.
        if (!level.f_46443_) {
            SkywardGuardianEvents.activate(caster);
        }
        // The parent onCast runs on both sides, after the field has been started.
        super.onCast(level, spellLevel, caster, castSource, magicData);
    }
}

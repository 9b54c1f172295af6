/*
 * Instant, single-level, uncommon fire spell that starts the auto-aiming effect for 30 mana, with
 * a 15-second cooldown. Casting only registers the player with AutoAimingEvents, which owns the
 * expiry check and the client timer packets; nothing in this class changes aim directly.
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
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class AutoAimingSpell extends AbstractSpell {
    public static final int MANA_COST = 30;
    /**
     * 320 ticks is 16 seconds at 20 ticks per second; AutoAimingEvents reads it for the stored
     * expiry and for the timer it sends.
     */
    public static final int DURATION_TICKS = 320;

    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("barrelspell", "auto_aiming");
    /**
     * With a 15-second cooldown and a 16-second effect, a recast can come before expiry and
     * restart the timer.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.UNCOMMON)
            .setSchoolResource(SchoolRegistry.FIRE_RESOURCE)
            .setMaxLevel(1)
            .setCooldownSeconds(15)
            .build();

    /**
     * Neither cost nor power scales with level, and there is no cast time.
     */
    public AutoAimingSpell() {
        this.baseManaCost = MANA_COST;
        this.manaCostPerLevel = 0;
        this.baseSpellPower = 0;
        this.spellPowerPerLevel = 0;
        this.castTime = 0;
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
        return CastType.INSTANT;
    }

    @Override
    public int getMaxRarity() {
        return SpellRarity.UNCOMMON.getValue();
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        // Casts by non-players or on the client run only the base onCast and start no effect.
        if (!level.f_46443_ && caster instanceof ServerPlayer player) {
            AutoAimingEvents.activate(player);
        }

        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }
}

/*
 * Implements an instant fire-school spell costing a flat 100 mana that arms LoadGrenadeEvents for
 * the caster. The precheck refuses the cast unless the M320's grenade data is usable. onCast
 * registers the timed effect only on the side where level.f_46443_ is false and only for a
 * ServerPlayer caster, then defers to the base spell.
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

public class LoadGrenadeSpell extends AbstractSpell {
    public static final int MANA_COST = 100;
    /**
     * Read by LoadGrenadeEvents.activate and added to the current server tick; 160 ticks is eight
     * seconds at 20 per second.
     */
    public static final int DURATION_TICKS = 160;

    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("barrelspell", "load_grenade");
    /**
     * Max level 1 together with zero per-level cost and power keeps every cast identical.
     */
    private final DefaultConfig defaultConfig =
            new DefaultConfig()
                    .setMinRarity(SpellRarity.RARE)
                    .setSchoolResource(SchoolRegistry.FIRE_RESOURCE)
                    .setMaxLevel(1)
                    .setCooldownSeconds(30)
                    .build();

    public LoadGrenadeSpell() {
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
        return SpellRarity.RARE.getValue();
    }

    @Override
    public boolean checkPreCastConditions(
            Level level, int spellLevel, LivingEntity entity, MagicData playerMagicData) {
        // Ignores the level, the caster and the spell level; the result depends only on the TaCZ
        // gun index for the M320.
        return LoadGrenadeEvents.isAvailable();
    }

    @Override
    public void onCast(
            Level level,
            int spellLevel,
            LivingEntity entity,
            CastSource castSource,
            MagicData playerMagicData) {
        // Other casters get no effect, because effects are keyed by player UUID, yet super.onCast
        // still runs for them.
        if (!level.f_46443_ && entity instanceof ServerPlayer player) {
            LoadGrenadeEvents.activate(player);
        }
        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }
}

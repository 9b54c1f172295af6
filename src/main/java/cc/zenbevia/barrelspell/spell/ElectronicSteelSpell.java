/*
 * Defines a holy-school spell with a long cast that cannot be interrupted. Its mana cost and
 * cooldown are fixed, and its rarity is pinned to RARE. After the cast, onCast hands the caster to
 * ElectronicSteelEvents.activate, but only when level.f_46443_ is false, and then defers to the
 * base spell.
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

public class ElectronicSteelSpell extends AbstractSpell {
    /**
     * The cost stays at 50 at every level, because the constructor sets manaCostPerLevel to 0 and
     * the config caps the spell at level 1.
     */
    public static final int MANA_COST = 50;
    /**
     * Assigned to castTime in the constructor; at Minecraft's 20 ticks per second this is a
     * three-second cast.
     */
    public static final int CAST_TIME_TICKS = 60;
    public static final int DURATION_TICKS = 700;
    public static final float DAMAGE_MULTIPLIER = 0.02F;
    public static final float MAX_FINAL_DAMAGE = 2.0F;

    private final ResourceLocation spellId =
            ResourceLocation.fromNamespaceAndPath("barrelspell", "electronic_steel");
    /**
     * The minimum rarity here and getMaxRarity both name RARE, so the spell has exactly one rarity
     * and one level.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.RARE)
            .setSchoolResource(SchoolRegistry.HOLY_RESOURCE)
            .setMaxLevel(1)
            .setCooldownSeconds(30)
            .build();

    public ElectronicSteelSpell() {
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
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        // Activation is skipped when level.f_46443_ is true, while super.onCast runs on both
        // branches.
        if (!level.f_46443_) {
            ElectronicSteelEvents.activate(entity);
        }
        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }
}

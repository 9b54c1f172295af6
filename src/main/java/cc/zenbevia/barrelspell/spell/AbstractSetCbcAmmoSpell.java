/*
 * Base for instant spells that put a player into an ammo mode managed by SetCbcAmmoEvents. Each
 * subclass passes a spell name, which becomes a barrelspell id, and the mode it sets. Casting is
 * refused unless SetCbcAmmoEvents reports that mode available, and a server-side cast by a server
 * player activates it. All subclasses share 50 mana, a 60-second cooldown, a single level and rare
 * rarity.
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

public abstract class AbstractSetCbcAmmoSpell extends AbstractSpell {
    public static final int MANA_COST = 50;
    /**
     * 80 ticks is four seconds at 20 ticks per second.
     */
    public static final int DURATION_TICKS = 80;

    private final ResourceLocation spellId;
    private final SetCbcAmmoEvents.AmmoMode mode;
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.RARE)
            .setSchoolResource(SchoolRegistry.FIRE_RESOURCE)
            .setMaxLevel(1)
            .setCooldownSeconds(60)
            .build();

    protected AbstractSetCbcAmmoSpell(String spellName, SetCbcAmmoEvents.AmmoMode mode) {
        this.spellId = ResourceLocation.fromNamespaceAndPath("barrelspell", spellName);
        // The mode is fixed per spell instance and drives both the availability check and
        // activation.
        this.mode = mode;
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

    /**
     * super is not called, so availability of the mode alone decides whether the cast may start.
     */
    @Override
    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity caster, MagicData playerMagicData) {
        return SetCbcAmmoEvents.isAvailable(mode);
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        // Only server-side casts by server players reach SetCbcAmmoEvents; the base onCast runs in
        // every case.
        if (!level.f_46443_ && caster instanceof ServerPlayer player) {
            SetCbcAmmoEvents.activate(player, mode);
        }

        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }
}

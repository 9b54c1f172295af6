/*
 * Base for long-cast spells that fire a big-cannon projectile in the caster's look direction.
 * Subclasses supply the projectile through createProjectile. On the server, onCast places it two
 * blocks ahead along the normalized look vector, sets its owner, orientation and charge power,
 * launches it and adds it to the level. The 50 mana cost, 20-tick cast and 8-second cooldown are
 * set here; a subclass passes only its spell name, which becomes a barrelspell id.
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
import net.minecraft.world.phys.Vec3;

import rbasamoyai.createbigcannons.munitions.big_cannon.AbstractBigCannonProjectile;

public abstract class AbstractCbcCannonSpell extends AbstractSpell {
    public static final int MANA_COST = 50;
    public static final int CAST_TIME_TICKS = 20;
    /**
     * The same value serves as the projectile's charge power and as its launch velocity.
     */
    public static final float CHARGE_POWER = 8.0F;
    /**
     * Inaccuracy passed to the launch; a larger value scatters shots more widely.
     */
    public static final float SPREAD = 0.25F;

    private final ResourceLocation spellId;
    private final DefaultConfig defaultConfig;

    protected AbstractCbcCannonSpell(String spellName) {
        this.spellId = ResourceLocation.fromNamespaceAndPath("barrelspell", spellName);
        this.defaultConfig = new DefaultConfig()
                .setMinRarity(SpellRarity.RARE)
                .setSchoolResource(SchoolRegistry.FIRE_RESOURCE)
                .setMaxLevel(1)
                .setCooldownSeconds(8)
                .build();
        this.baseManaCost = MANA_COST;
        this.manaCostPerLevel = 0;
        this.baseSpellPower = 0;
        this.spellPowerPerLevel = 0;
        // 20 ticks is one second of casting, and canBeInterrupted returning false keeps it from
        // being cut short.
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
        if (!level.f_46443_) {
            // A null projectile skips spawning, but the base onCast still runs, so the cast
            // completes without a shot.
            AbstractBigCannonProjectile projectile = createProjectile(level);
            if (projectile != null) {
                Vec3 look = caster.m_20252_(1.0F).m_82541_();
                // Because the look vector is normalized, the offset is always exactly two blocks:
                // looking along (0, 0, 1) places the shot at (0, 0, 2) from the caster's reference
                // point.
                Vec3 spawnPos = caster.m_146892_().m_82549_(look.m_82490_(2.0D));
                projectile.m_5602_(caster);
                projectile.m_146884_(spawnPos);
                projectile.setOrientation(look);
                projectile.setChargePower(CHARGE_POWER);
                projectile.m_6686_(look.f_82479_, look.f_82480_, look.f_82481_, CHARGE_POWER, SPREAD);
                // This stops the projectile from hitting the caster it spawns in front of.
                projectile.addUntouchableEntity(caster, 3);
                level.m_7967_(projectile);
            }
        }

        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    /**
     * Returns a new projectile bound to the level, or null to fire nothing for this cast.
     */
    protected abstract AbstractBigCannonProjectile createProjectile(Level level);
}

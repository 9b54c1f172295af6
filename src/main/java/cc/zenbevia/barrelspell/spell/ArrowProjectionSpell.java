/*
 * Instant, single-level, uncommon fire spell that fires one arrow on the server for 10 mana, with
 * a one-second cooldown. The arrow starts slightly ahead of the caster along the look direction,
 * is launched at velocity 3.0 with inaccuracy 1.0, and carries base damage 4.5. It cannot be
 * picked up, so casting never yields arrow items.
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
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ArrowProjectionSpell extends AbstractSpell {
    /**
     * This replaces the arrow's default base damage for this shot.
     */
    private static final double POWER_FOUR_BOW_BASE_DAMAGE = 4.5D;
    /**
     * Launch speed passed along with the look direction when the arrow is shot.
     */
    private static final float FULL_POWER_BOW_VELOCITY = 3.0F;

    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("barrelspell", "arrow_projection");
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.UNCOMMON)
            .setSchoolResource(SchoolRegistry.FIRE_RESOURCE)
            .setMaxLevel(1)
            .setCooldownSeconds(1)
            .build();

    /**
     * The 10 mana cost is fixed; nothing scales with level, and the cast takes no time.
     */
    public ArrowProjectionSpell() {
        this.baseManaCost = 10;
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
        if (!level.f_46443_) {
            Arrow arrow = new Arrow(level, caster);
            // The spawn point is 0.35 times the look vector past the caster's reference point, so
            // the arrow starts just in front of the caster.
            Vec3 spawnPos = caster.m_146892_().m_82549_(caster.m_20252_(1.0F).m_82490_(0.35D));
            Vec3 look = caster.m_20252_(1.0F);

            arrow.m_146884_(spawnPos);
            // An inaccuracy of 1.0 adds a small random spread to the look direction.
            arrow.m_6686_(look.f_82479_, look.f_82480_, look.f_82481_, FULL_POWER_BOW_VELOCITY, 1.0F);
            arrow.m_36781_(POWER_FOUR_BOW_BASE_DAMAGE);
            arrow.m_36762_(true);
            // DISALLOWED prevents the arrow from being collected, so repeated casts cannot produce
            // arrows.
            arrow.f_36705_ = AbstractArrow.Pickup.DISALLOWED;
            level.m_7967_(arrow);
        }

        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }
}

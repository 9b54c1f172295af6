/*
 * Defines a long, uninterruptible legendary eldritch spell that kills one locked-on living target.
 * checkPreCastConditions returns the targeting helper's result directly, with a 256-block range
 * and 0.35 aim assist. When f_46443_ is false, onCast reads the target back from
 * TargetEntityCastData. deleteTarget deals a hit sized from m_21223_ and, if the target survives,
 * zeroes it and calls m_6667_ directly.
 */
package cc.zenbevia.barrelspell.spell;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.capabilities.magic.TargetEntityCastData;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class DeleteDataSpell extends AbstractSpell {
    public static final int MANA_COST = 100;
    /**
     * At 160 ticks this is the longest cast time among these spells.
     */
    public static final int CAST_TIME_TICKS = 160;
    public static final int TARGET_RANGE = 256;
    /**
     * Passed to preCastTargetHelper; it is wider than the 0.25 used by the barrage spells.
     */
    public static final float TARGET_AIM_ASSIST = 0.35F;

    private final ResourceLocation spellId =
            ResourceLocation.fromNamespaceAndPath("barrelspell", "delete_data");
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.LEGENDARY)
            .setSchoolResource(SchoolRegistry.ELDRITCH_RESOURCE)
            .setMaxLevel(1)
            .setCooldownSeconds(120)
            .build();

    public DeleteDataSpell() {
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
        return SpellRarity.LEGENDARY.getValue();
    }

    @Override
    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity caster, MagicData playerMagicData) {
        return Utils.preCastTargetHelper(level, caster, playerMagicData, this, TARGET_RANGE, TARGET_AIM_ASSIST);
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        if (!level.f_46443_ && level instanceof ServerLevel serverLevel) {
            // With no TargetEntityCastData, or a target that getTarget cannot resolve, the cast
            // still completes but affects no entity.
            if (playerMagicData.getAdditionalCastData() instanceof TargetEntityCastData targeting) {
                LivingEntity target = targeting.getTarget(serverLevel);
                if (target != null) {
                    deleteTarget(target, caster);
                }
            }
        }

        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    private void deleteTarget(LivingEntity target, LivingEntity caster) {
        // Returns early when m_21224_ is already true, so a target killed during the long cast is
        // not hit again.
        if (target.m_21224_()) {
            return;
        }

        SpellDamageSource damageSource = getDamageSource(caster).setIFrames(0);
        target.f_19802_ = 0;
        // Damage is the larger of m_21223_() and 1.0. A target at 0.4 receives 1.0, and one at 300
        // receives 300.
        target.m_6469_(damageSource, Math.max(target.m_21223_(), 1.0F));
        // Force the kill if the hit alone did not finish the target.
        if (!target.m_21224_()) {
            // The fallback reuses the same damage source as the hit, with m_21153_(0.0F) applied
            // before m_6667_.
            target.m_21153_(0.0F);
            target.m_6667_(damageSource);
        }
    }
}

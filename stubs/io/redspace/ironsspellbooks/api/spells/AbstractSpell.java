// Stand-in for Iron's Spells 'n Spellbooks' AbstractSpell: a spell's costs and cast time, and the hooks the casting steps call.
package io.redspace.ironsspellbooks.api.spells;

import java.util.List;
import java.util.Optional;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class AbstractSpell {
    protected int baseManaCost;
    protected int manaCostPerLevel;
    protected int baseSpellPower;
    protected int spellPowerPerLevel;
    /** In ticks. */
    protected int castTime;

    public abstract ResourceLocation getSpellResource();

    public abstract DefaultConfig getDefaultConfig();

    public abstract CastType getCastType();

    public abstract int getMaxRarity();

    public String getSpellId() {
        return getSpellResource().toString();
    }

    public int getManaCost(int level) {
        return baseManaCost + manaCostPerLevel * (level - 1);
    }

    public boolean canBeInterrupted(Player player) {
        return true;
    }

    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity caster, MagicData magicData) {
        return true;
    }

    /** Plays the cast finish sound, if any, at the caster. */
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData magicData) {
        getCastFinishSound().ifPresent(sound -> level.m_6263_(null, caster.m_20185_(), caster.m_20186_(), caster.m_20189_(),
                sound, SoundSource.PLAYERS, 1.0F, 1.0F));
    }

    public Optional<SoundEvent> getCastFinishSound() {
        return Optional.empty();
    }

    /** Null when the spell names no animation. */
    public AnimationHolder getCastStartAnimation() {
        return null;
    }

    public int getRecastCount(int spellLevel, LivingEntity entity) {
        return 0;
    }

    /**
     * The caster and level are ignored here, so the base cast time comes back unchanged; the mod's
     * own version scales it by the caster's cast time reduction attribute.
     */
    public int getEffectiveCastTime(int spellLevel, LivingEntity entity) {
        return castTime;
    }

    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of();
    }

    public SpellDamageSource getDamageSource(Entity attacker) {
        return new SpellDamageSource(this, attacker);
    }
}

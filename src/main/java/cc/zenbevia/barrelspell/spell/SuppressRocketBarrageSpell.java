/*
 * Casts a long, uninterruptible fire-school spell that picks a ground point near the caster's
 * target and hands it to SuppressBarrageEvents, along with spawnFallingRocket as the callback for
 * each shot. The cast is allowed only when TaczRocketSpawner reports that the rocket gun data is
 * loaded. On a server, onCast resolves the center once and schedules the barrage with the
 * duration, interval and radius constants. Each rocket starts SPAWN_HEIGHT above the center and is
 * aimed back down at it.
 */
package cc.zenbevia.barrelspell.spell;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.ICastData;
import io.redspace.ironsspellbooks.api.spells.SpellAnimations;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.capabilities.magic.TargetEntityCastData;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class SuppressRocketBarrageSpell extends AbstractSpell {
    public static final int MANA_COST = 120;
    public static final int CAST_TIME_TICKS = 60;
    /**
     * 640 ticks, which is 32 seconds at the usual 20 ticks per second.
     */
    public static final int DURATION_TICKS = 16 * 40;
    public static final int FIRE_INTERVAL_TICKS = 8;
    /**
     * Used both for the pre-cast target lookup and for the fallback raycast in getTargetCenter.
     */
    public static final int TARGET_RANGE = 256;
    public static final double RADIUS = 12.0D;
    public static final double SPAWN_HEIGHT = 56.0D;

    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("barrelspell", "suppress_rocket_barrage");
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.UNCOMMON)
            .setSchoolResource(SchoolRegistry.FIRE_RESOURCE)
            .setMaxLevel(1)
            .setCooldownSeconds(120)
            .build();

    /**
     * Per-level scaling is zero and the max level is 1, so cost and power are the same on every
     * cast.
     */
    public SuppressRocketBarrageSpell() {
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
        return SpellRarity.UNCOMMON.getValue();
    }

    @Override
    public Optional<SoundEvent> getCastFinishSound() {
        return Optional.of(SoundEvents.f_11913_);
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.ANIMATION_CONTINUOUS_OVERHEAD;
    }

    @Override
    public boolean checkPreCastConditions(Level world, int spellLevel, LivingEntity entity, MagicData playerMagicData) {
        // The helper's return value is discarded, so the cast is allowed or refused only on rocket
        // availability. getTargetCenter later reads any TargetEntityCastData kept in the same
        // MagicData.
        Utils.preCastTargetHelper(world, entity, playerMagicData, this, TARGET_RANGE, 0.25f, false);
        return TaczRocketSpawner.isAvailable();
    }

    @Override
    public void onCast(Level world, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        // Scheduling happens only on a server level, while the super call runs on both sides.
        if (!world.f_46443_ && world instanceof ServerLevel serverLevel) {
            Vec3 target = getTargetCenter(serverLevel, entity, playerMagicData);
            SuppressBarrageEvents.schedule(serverLevel, entity, target, DURATION_TICKS, FIRE_INTERVAL_TICKS, RADIUS, SuppressRocketBarrageSpell::spawnFallingRocket);
        }
        super.onCast(world, spellLevel, entity, castSource, playerMagicData);
    }

    /**
     * Prefers the position from target cast data. If there is none, or it yields null, it falls
     * back to the point hit by a TARGET_RANGE raycast from the caster. Both paths raise the point
     * by 2 on the y axis before snapping it to ground level, so both cases are placed the same
     * way.
     */
    private Vec3 getTargetCenter(ServerLevel world, LivingEntity entity, MagicData playerMagicData) {
        ICastData castData = playerMagicData.getAdditionalCastData();
        if (castData instanceof TargetEntityCastData targetCastData) {
            Vec3 target = targetCastData.getTargetPosition(world);
            if (target != null) {
                return Utils.moveToRelativeGroundLevel(world, target.m_82520_(0.0D, 2.0D, 0.0D), 6, 24);
            }
        }
        Vec3 target = Utils.raycastForEntity(world, entity, TARGET_RANGE, true).m_82450_();
        return Utils.moveToRelativeGroundLevel(world, target.m_82520_(0.0D, 2.0D, 0.0D), 6, 24);
    }

    static void spawnFallingRocket(ServerLevel world, LivingEntity entity, Vec3 center) {
        // Returns early for a null caster; TaczRocketSpawner.spawn would also return without
        // spawning in that case.
        if (entity == null) {
            return;
        }
        // The spawn point is straight above the center, so the rocket's direction is straight
        // down.
        TaczRocketSpawner.spawn(world, entity, center, center.m_82520_(0.0D, SPAWN_HEIGHT, 0.0D));
    }
}

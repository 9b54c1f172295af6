/*
 * Casts a long, uninterruptible fire-school spell that schedules a creeping grid of rocket
 * launches through CreepingBarrageEvents and leaves the projectiles to TaczRocketSpawner. Target
 * resolution, forward vector and scheduling follow the grapeshot barrage, but with 5 columns, a
 * 10-tick row interval, 5-block cells and a back offset of 18. checkPreCastConditions depends on
 * TaczRocketSpawner.isAvailable(). spawnRocket computes only a spawn point and hands creation and
 * aiming to the spawner.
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

public class CreepingRocketBarrageSpell extends AbstractSpell {
    /**
     * The base cost is 120 with manaCostPerLevel 0; the max level of 1 leaves per-level fields
     * without effect.
     */
    public static final int MANA_COST = 120;
    public static final int CAST_TIME_TICKS = 60;
    public static final int TARGET_RANGE = 256;

    /**
     * These go to the scheduler unchanged and give fewer, wider columns and a slower row cadence
     * than the grapeshot barrage.
     */
    public static final int COLUMNS = 5;
    public static final int ROWS = 10;
    public static final int ROW_INTERVAL_TICKS = 10;
    public static final double CELL_SIZE = 5.0;
    public static final double SPAWN_HEIGHT = 56.0;
    /**
     * Only spawnRocket reads SPAWN_HEIGHT and START_BACK_OFFSET.
     */
    public static final double START_BACK_OFFSET = 18.0;

    private final ResourceLocation spellId =
            ResourceLocation.fromNamespaceAndPath("barrelspell", "creeping_rocket_barrage");
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.UNCOMMON)
            .setSchoolResource(SchoolRegistry.FIRE_RESOURCE)
            .setMaxLevel(1)
            .setCooldownSeconds(120)
            .build();

    public CreepingRocketBarrageSpell() {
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
        return SpellAnimations.CHARGE_RAISED_HAND;
    }

    @Override
    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity caster, MagicData playerMagicData) {
        // The helper's return value is ignored, so casting may start exactly when the rocket
        // spawner reports itself available; an untargeted cast falls back to a raycast.
        Utils.preCastTargetHelper(level, caster, playerMagicData, this, TARGET_RANGE, 0.25f, false);
        return TaczRocketSpawner.isAvailable();
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        // Scheduling runs only when f_46443_ is false and the level is a ServerLevel; super.onCast
        // runs in every case.
        if (!level.f_46443_ && level instanceof ServerLevel serverLevel) {
            Vec3 center = getTargetCenter(serverLevel, caster, playerMagicData);
            Vec3 direction = new Vec3(center.f_82479_ - caster.m_20185_(), 0, center.f_82481_ - caster.m_20189_());
            // A near-zero flattened direction falls back to the flattened caster.m_20252_(1.0f)
            // and then to (0, 0, 1), so forward is never built from a near-zero vector.
            if (direction.m_82556_() < 0.0001) {
                direction = new Vec3(caster.m_20252_(1.0f).f_82479_, 0, caster.m_20252_(1.0f).f_82481_);
            }
            if (direction.m_82556_() < 0.0001) {
                direction = new Vec3(0, 0, 1);
            }
            Vec3 forward = direction.m_82541_();
            CreepingBarrageEvents.schedule(serverLevel, caster, center, forward, ROWS, COLUMNS, ROW_INTERVAL_TICKS, CELL_SIZE,
                    CreepingRocketBarrageSpell::spawnRocket);
        }

        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    /**
     * Uses the same order as the grapeshot spell: a stored target position wins, otherwise the
     * TARGET_RANGE raycast hit is adjusted by moveToRelativeGroundLevel(…, 6, 12).
     */
    private Vec3 getTargetCenter(ServerLevel level, LivingEntity caster, MagicData playerMagicData) {
        ICastData icastData = playerMagicData.getAdditionalCastData();
        if (icastData instanceof TargetEntityCastData castTargetingData) {
            Vec3 targetPosition = castTargetingData.getTargetPosition(level);
            if (targetPosition != null) {
                return targetPosition;
            }
        }

        Vec3 hitPosition = Utils.raycastForEntity(level, caster, TARGET_RANGE, true).m_82450_();
        return Utils.moveToRelativeGroundLevel(level, hitPosition, 6, 12);
    }

    /**
     * Computes only the spawn point. For example, row 4 and column 2 use 18 + 1.4 = 19.4 along
     * forward and 56 + 0.9 = 56.9 in height; TaczRocketSpawner.spawn then receives both center and
     * spawn.
     */
    static void spawnRocket(ServerLevel level, LivingEntity caster, Vec3 center, Vec3 forward, int row, int column) {
        Vec3 spawn = center.m_82546_(forward.m_82490_(START_BACK_OFFSET + row * 0.35))
                .m_82520_(0, SPAWN_HEIGHT + column * 0.45, 0);
        TaczRocketSpawner.spawn(level, caster, center, spawn);
    }
}

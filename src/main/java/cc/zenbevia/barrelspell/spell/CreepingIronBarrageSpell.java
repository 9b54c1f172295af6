/*
 * Casts a long, uninterruptible fire-school spell that sets up a grid of grapeshot-bag launches
 * from Create Big Cannons through CreepingBarrageEvents. checkPreCastConditions runs the targeting
 * helper and then requires the bag entity type to be registered. On the server, onCast resolves a
 * target center and a horizontal forward vector, then calls schedule with the grid constants and
 * spawnShell as its callback. spawnShell takes one row and column, gets a projectile from
 * createProjectile, then places, aims and adds it.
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
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import rbasamoyai.createbigcannons.munitions.big_cannon.grapeshot.GrapeshotBagProjectile;

public class CreepingIronBarrageSpell extends AbstractSpell {
    /**
     * The base cost is 150, and the constructor sets manaCostPerLevel to 0, so the cost does not
     * grow with level.
     */
    public static final int MANA_COST = 150;
    public static final int CAST_TIME_TICKS = 60;
    public static final int TARGET_RANGE = 256;

    /**
     * Grid shape and timing go straight into CreepingBarrageEvents.schedule as arguments, which
     * applies them over time and space.
     */
    public static final int COLUMNS = 7;
    public static final int ROWS = 10;
    public static final int ROW_INTERVAL_TICKS = 5;
    public static final double CELL_SIZE = 4.0;
    /**
     * Only spawnShell reads SPAWN_HEIGHT and START_BACK_OFFSET, together with small per-row (0.35)
     * and per-column (0.45) increments.
     */
    public static final double SPAWN_HEIGHT = 56.0;
    public static final double START_BACK_OFFSET = 24.0;
    /**
     * CHARGE_POWER is used twice for each shell: as the bag's charge power and as the speed factor
     * passed to m_6686_, where SPREAD is also passed as 0.
     */
    public static final float CHARGE_POWER = 3.0F;
    public static final float SPREAD = 0.0F;

    /**
     * The same id is looked up at pre-cast time and again for each shell, so the spell depends on
     * that entity type being registered at runtime.
     */
    private static final ResourceLocation GRAPESHOT_BAG_ID =
            ResourceLocation.fromNamespaceAndPath("createbigcannons", "bag_of_grapeshot");

    private final ResourceLocation spellId =
            ResourceLocation.fromNamespaceAndPath("barrelspell", "creeping_iron_barrage");
    /**
     * Min rarity UNCOMMON matches getMaxRarity, and max level is 1, so the spell has a single
     * tier; the cooldown is 120 seconds.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.UNCOMMON)
            .setSchoolResource(SchoolRegistry.FIRE_RESOURCE)
            .setMaxLevel(1)
            .setCooldownSeconds(120)
            .build();

    /**
     * All per-level scaling fields are zero, which fits the max level of 1.
     */
    public CreepingIronBarrageSpell() {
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

    /**
     * The helper's boolean result is discarded, so the registry check alone decides whether
     * casting may start. A cast with no locked target still goes on to the raycast fallback in
     * getTargetCenter.
     */
    @Override
    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity caster, MagicData playerMagicData) {
        Utils.preCastTargetHelper(level, caster, playerMagicData, this, TARGET_RANGE, 0.25f, false);
        return ForgeRegistries.ENTITY_TYPES.getValue(GRAPESHOT_BAG_ID) != null;
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        // Scheduling happens only when f_46443_ is false and the level is a ServerLevel;
        // super.onCast below runs in every case.
        if (!level.f_46443_ && level instanceof ServerLevel serverLevel) {
            Vec3 center = getTargetCenter(serverLevel, caster, playerMagicData);
            // The vertical component is set to 0, so forward stays horizontal even when the target
            // is far above or below the caster.
            Vec3 direction = new Vec3(center.f_82479_ - caster.m_20185_(), 0, center.f_82481_ - caster.m_20189_());
            // A near-zero flattened vector falls back to a flattened copy of
            // caster.m_20252_(1.0f). If that is also near zero, it falls back to (0, 0, 1), so
            // forward is never built from a near-zero vector.
            if (direction.m_82556_() < 0.0001) {
                direction = new Vec3(caster.m_20252_(1.0f).f_82479_, 0, caster.m_20252_(1.0f).f_82481_);
            }
            if (direction.m_82556_() < 0.0001) {
                direction = new Vec3(0, 0, 1);
            }
            Vec3 forward = direction.m_82541_();
            // spawnShell is handed over as a method reference and is not called directly from
            // here.
            CreepingBarrageEvents.schedule(serverLevel, caster, center, forward, ROWS, COLUMNS, ROW_INTERVAL_TICKS, CELL_SIZE,
                    CreepingIronBarrageSpell::spawnShell);
        }

        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    /**
     * A position stored in TargetEntityCastData wins. With no such data, or a null position, the
     * method raycasts up to TARGET_RANGE blocks and adjusts the hit with
     * moveToRelativeGroundLevel(…, 6, 12).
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
     * Receives one grid cell's row and column from the scheduler. If createProjectile yields null,
     * the cell is skipped silently.
     */
    static void spawnShell(ServerLevel level, LivingEntity caster, Vec3 center, Vec3 forward, int row, int column) {
        GrapeshotBagProjectile bag = createProjectile(level);
        if (bag == null) {
            return;
        }

        // The forward-axis term grows with row and the height term grows with column. For example,
        // row 9 and column 6 give 24 + 3.15 = 27.15 along forward and 56 + 2.7 = 58.7 in height.
        Vec3 spawn = center.m_82546_(forward.m_82490_(START_BACK_OFFSET + row * 0.35))
                .m_82520_(0, SPAWN_HEIGHT + column * 0.45, 0);
        // One vector derived from center and spawn drives orientation, launch, yaw and pitch, so
        // all four agree.
        Vec3 velocity = center.m_82546_(spawn).m_82541_();
        bag.m_5602_(caster);
        bag.m_146884_(spawn);
        bag.setOrientation(velocity);
        bag.setChargePower(CHARGE_POWER);
        bag.m_6686_(velocity.f_82479_, velocity.f_82480_, velocity.f_82481_, CHARGE_POWER, SPREAD);
        bag.addUntouchableEntity(caster, 20);
        // Yaw and pitch come from Mth.m_14136_ of the velocity components, scaled by 180/π to turn
        // radians into degrees.
        bag.m_146922_((float) (Mth.m_14136_(velocity.f_82479_, velocity.f_82481_) * (180.0F / (float) Math.PI)));
        bag.m_146926_((float) (Mth.m_14136_(velocity.f_82480_, velocity.m_165924_()) * (180.0F / (float) Math.PI)));
        bag.f_19859_ = bag.m_146908_();
        bag.f_19860_ = bag.m_146909_();
        // The entity is added only after every field is set, so it enters the level fully
        // configured.
        level.m_7967_(bag);
    }

    /**
     * Returns null when the id is unregistered or the created entity is not a
     * GrapeshotBagProjectile; spawnShell treats both cases as a skipped cell.
     */
    private static GrapeshotBagProjectile createProjectile(Level level) {
        EntityType<?> entityType = ForgeRegistries.ENTITY_TYPES.getValue(GRAPESHOT_BAG_ID);
        if (entityType == null) {
            return null;
        }

        Entity entity = entityType.m_20615_(level);
        return entity instanceof GrapeshotBagProjectile bag ? bag : null;
    }
}

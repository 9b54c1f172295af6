/*
 * Defines a spell with a 60-tick long cast that drops a creeping barrage of createbigcannons
 * he_shell projectiles across a grid centred on the target. onCast works out the target point and
 * a horizontal direction from caster to target. It hands both to CreepingBarrageEvents.schedule
 * with spawnShell as the callback for each cell. Each later spawnShell call builds a fuzed shell
 * through createShell, places it behind and above its cell and launches it toward that cell.
 * Targeting and scheduling run only on the server side.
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
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import rbasamoyai.createbigcannons.munitions.big_cannon.FuzedBigCannonProjectile;

public class CreepingBarrageSpell extends AbstractSpell {
    public static final int MANA_COST = 150;
    public static final int CAST_TIME_TICKS = 60;
    public static final int TARGET_RANGE = 256;
    /**
     * 10 rows of 5 give 50 shells, and at one row per 10 ticks the last row fires 90 ticks after
     * the first.
     */
    public static final int COLUMNS = 5;
    public static final int ROWS = 10;
    public static final int ROW_INTERVAL_TICKS = 10;
    /**
     * Distance between neighbouring grid cells along both axes.
     */
    public static final double CELL_SIZE = 7.0;
    /**
     * Together with START_BACK_OFFSET, sets where spawnShell places each shell relative to its
     * impact point.
     */
    public static final double SPAWN_HEIGHT = 56.0;
    public static final double START_BACK_OFFSET = 18.0;
    public static final float CHARGE_POWER = 8.0f;
    public static final float SPREAD = 0.0f;

    private static final ResourceLocation HE_SHELL_ID = ResourceLocation.fromNamespaceAndPath(
            "createbigcannons",
            "he_shell"
    );
    private static final ResourceLocation IMPACT_FUZE_ID = ResourceLocation.fromNamespaceAndPath(
            "createbigcannons",
            "impact_fuze"
    );

    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("barrelspell", "creeping_barrage");
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.UNCOMMON)
            .setSchoolResource(SchoolRegistry.FIRE_RESOURCE)
            .setMaxLevel(1)
            .setCooldownSeconds(120)
            .build();

    public CreepingBarrageSpell() {
        // Cost and power stay the same at every level, and the default config caps the spell at
        // level 1.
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
        // This always returns true, so casting goes ahead whether or not the helper finds a
        // target; getTargetCenter falls back to a raycast later.
        Utils.preCastTargetHelper(level, caster, playerMagicData, this, TARGET_RANGE, 0.25f, false);
        return true;
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        // Scheduling happens only on the server, while super.onCast below runs on both sides.
        if (!level.f_46443_ && level instanceof ServerLevel serverLevel) {
            Vec3 targetCenter = getTargetCenter(serverLevel, caster, playerMagicData);
            // Caster at (0,y,0) and target at (30,y,40) give (30,0,40), which reaches schedule as
            // (0.6,0,0.8).
            Vec3 forward = new Vec3(
                    targetCenter.f_82479_ - caster.m_20185_(),
                    0.0,
                    targetCenter.f_82481_ - caster.m_20189_()
            );
            // Fall back to the look direction, then to a fixed axis, when the target is directly below
            if (forward.m_82556_() < 0.0001) {
                forward = new Vec3(caster.m_20252_(1.0f).f_82479_, 0.0, caster.m_20252_(1.0f).f_82481_);
            }
            if (forward.m_82556_() < 0.0001) {
                forward = new Vec3(0.0, 0.0, 1.0);
            }

            CreepingBarrageEvents.schedule(
                    serverLevel,
                    caster,
                    targetCenter,
                    forward.m_82541_(),
                    ROWS,
                    COLUMNS,
                    ROW_INTERVAL_TICKS,
                    CELL_SIZE,
                    CreepingBarrageSpell::spawnShell
            );
        }

        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    private Vec3 getTargetCenter(ServerLevel level, LivingEntity caster, MagicData playerMagicData) {
        ICastData castData = playerMagicData.getAdditionalCastData();
        // A position from TargetEntityCastData is preferred when it is present and not null.
        if (castData instanceof TargetEntityCastData targetData) {
            Vec3 targetPosition = targetData.getTargetPosition(level);
            if (targetPosition != null) {
                return targetPosition;
            }
        }

        // Otherwise the point hit by a raycast of up to TARGET_RANGE is ground-adjusted and used
        // as the centre.
        Vec3 hitPosition = Utils.raycastForEntity(level, caster, TARGET_RANGE, true).m_82450_();
        return Utils.moveToRelativeGroundLevel(level, hitPosition, 6, 12);
    }

    /**
     * If createShell returns null, this cell is skipped silently and the rest of the barrage goes
     * on.
     */
    static void spawnShell(ServerLevel level, LivingEntity caster, Vec3 impactPoint, Vec3 forward, int row, int column) {
        FuzedBigCannonProjectile projectile = createShell(level);
        if (projectile == null) {
            return;
        }

        // For row 0 and column 0, the shell starts 18 behind the impact point along forward and 56
        // above it. For row 9 and column 4, it starts 21.15 behind and 57.8 above, so shells in
        // the same wave take slightly different paths.
        Vec3 spawnPoint = impactPoint
                .m_82546_(forward.m_82490_(START_BACK_OFFSET + row * 0.35))
                .m_82520_(0.0, SPAWN_HEIGHT + column * 0.45, 0.0);
        // Unit direction from spawn point to impact point, used for the orientation, the launch
        // and the two angles.
        Vec3 motion = impactPoint.m_82546_(spawnPoint).m_82541_();

        projectile.m_5602_(caster);
        projectile.m_146884_(spawnPoint);
        projectile.setOrientation(motion);
        projectile.setChargePower(CHARGE_POWER);
        // Launched with CHARGE_POWER as the speed and SPREAD of 0.
        projectile.m_6686_(motion.f_82479_, motion.f_82480_, motion.f_82481_, CHARGE_POWER, SPREAD);
        projectile.addUntouchableEntity(caster, 20);

        // Radians to degrees
        projectile.m_146922_((float) (Mth.m_14136_(motion.f_82479_, motion.f_82481_) * 57.2957763671875));
        projectile.m_146926_((float) (Mth.m_14136_(motion.f_82480_, motion.m_165924_()) * 57.2957763671875));
        projectile.f_19859_ = projectile.m_146908_();
        projectile.f_19860_ = projectile.m_146909_();

        // Added to the level only after all the setup above.
        level.m_7967_(projectile);
    }

    private static FuzedBigCannonProjectile createShell(Level level) {
        // If either registry entry is absent, null is returned and no shell is spawned.
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(HE_SHELL_ID);
        Item impactFuze = ForgeRegistries.ITEMS.getValue(IMPACT_FUZE_ID);
        if (type == null || impactFuze == null) {
            return null;
        }

        Entity entity = type.m_20615_(level);
        if (!(entity instanceof FuzedBigCannonProjectile projectile)) {
            return null;
        }

        // Each shell gets its own new impact fuze stack.
        projectile.setFuze(new ItemStack(impactFuze));
        return projectile;
    }
}

/*
 * Launches a creeping barrage of fluid shells fitted with proximity fuzes, which needs no
 * ammunition from the caster. The cast is allowed only while the fluid_shell entity type and
 * proximity_fuze item are both registered. onCast works out the target centre and a horizontal
 * forward vector, then passes a grid of ROWS by COLUMNS cells to CreepingBarrageEvents.schedule,
 * with spawnShell as the callback. spawnShell makes a fresh shell for each cell through
 * createShell and launches it from above and behind that cell's impact point.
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

import net.minecraft.nbt.CompoundTag;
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
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import rbasamoyai.createbigcannons.munitions.big_cannon.fluid_shell.EndFluidStack;
import rbasamoyai.createbigcannons.munitions.big_cannon.fluid_shell.FluidShellProjectile;

public class CreepingFireBarrageSpell extends AbstractSpell {
    public static final int MANA_COST = 150;
    public static final int CAST_TIME_TICKS = 60;
    public static final int TARGET_RANGE = 256;

    public static final int COLUMNS = 5;
    public static final int ROWS = 10;
    public static final int ROW_INTERVAL_TICKS = 5;
    /**
     * Written into the fuze stack's "DetonationDistance" tag in createShell.
     */
    public static final int PROXIMITY_FUZE_DISTANCE = 8;
    /**
     * Amount of Fluids.f_76195_ loaded into every shell.
     */
    public static final int LAVA_AMOUNT = 2000;
    public static final double CELL_SIZE = 7.0D;
    public static final double SPAWN_HEIGHT = 56.0D;
    public static final double START_BACK_OFFSET = 18.0D;
    /**
     * Used as both the shell's charge power and its launch speed.
     */
    public static final float CHARGE_POWER = 8.0F;
    public static final float SPREAD = 0.0F;

    /**
     * The entity type and fuze item are looked up by id at runtime; a null lookup refuses the cast
     * and stops each spawn.
     */
    private static final ResourceLocation FLUID_SHELL_ID = ResourceLocation.fromNamespaceAndPath("createbigcannons", "fluid_shell");
    private static final ResourceLocation PROXIMITY_FUZE_ID = ResourceLocation.fromNamespaceAndPath("createbigcannons", "proximity_fuze");

    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("barrelspell", "creeping_fire_barrage");
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.UNCOMMON)
            .setSchoolResource(SchoolRegistry.FIRE_RESOURCE)
            .setMaxLevel(1)
            .setCooldownSeconds(120)
            .build();

    public CreepingFireBarrageSpell() {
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
        Utils.preCastTargetHelper(level, caster, playerMagicData, this, TARGET_RANGE, 0.25F, false);
        // Unlike the costum barrage, no held item is needed; the only requirement is that both
        // registry entries exist.
        return ForgeRegistries.ENTITY_TYPES.getValue(FLUID_SHELL_ID) != null
                && ForgeRegistries.ITEMS.getValue(PROXIMITY_FUZE_ID) != null;
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        if (!level.f_46443_ && level instanceof ServerLevel serverLevel) {
            Vec3 targetCenter = getTargetCenter(serverLevel, caster, playerMagicData);
            // As in the costum spell, a near-zero horizontal vector falls back first to the
            // caster's flattened m_20252_ vector and then to +Z, so normalizing never sees a zero
            // vector.
            Vec3 forward = new Vec3(targetCenter.f_82479_ - caster.m_20185_(), 0.0D, targetCenter.f_82481_ - caster.m_20189_());
            if (forward.m_82556_() < 0.0001D) {
                forward = new Vec3(caster.m_20252_(1.0F).f_82479_, 0.0D, caster.m_20252_(1.0F).f_82481_);
            }
            if (forward.m_82556_() < 0.0001D) {
                forward = new Vec3(0.0D, 0.0D, 1.0D);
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
                CreepingFireBarrageSpell::spawnShell
            );
        }
        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    private Vec3 getTargetCenter(ServerLevel level, LivingEntity caster, MagicData playerMagicData) {
        ICastData additionalCastData = playerMagicData.getAdditionalCastData();
        if (additionalCastData instanceof TargetEntityCastData targetEntityCastData) {
            Vec3 targetPosition = targetEntityCastData.getTargetPosition(level);
            if (targetPosition != null) {
                return targetPosition;
            }
        }

        Vec3 hitPosition = Utils.raycastForEntity(level, caster, TARGET_RANGE, true).m_82450_();
        return Utils.moveToRelativeGroundLevel(level, hitPosition, 6, 12);
    }

    /**
     * Matches the callback signature used by CreepingBarrageEvents.schedule, so it can be passed
     * as a method reference.
     */
    static void spawnShell(ServerLevel level, LivingEntity caster, Vec3 impactPoint, Vec3 forward, int row, int column) {
        FluidShellProjectile projectile = createShell(level);
        if (projectile == null) {
            return;
        }

        // Same geometry as the costum spell: offsets of START_BACK_OFFSET + 0.35 per row along
        // forward and SPAWN_HEIGHT + 0.45 per column vertically. For example, row 9 and column 0
        // give 21.15 and 56.0.
        Vec3 spawnPoint = impactPoint.m_82546_(forward.m_82490_(START_BACK_OFFSET + row * 0.35D)).m_82520_(0.0D, SPAWN_HEIGHT + column * 0.45D, 0.0D);
        Vec3 motion = impactPoint.m_82546_(spawnPoint).m_82541_();

        projectile.m_5602_(caster);
        projectile.m_146884_(spawnPoint);
        projectile.setOrientation(motion);
        projectile.setChargePower(CHARGE_POWER);
        projectile.m_6686_(motion.f_82479_, motion.f_82480_, motion.f_82481_, CHARGE_POWER, SPREAD);
        // Keeps the shell from hitting the caster for 20 ticks after launch.
        projectile.addUntouchableEntity(caster, 20);
        // The factor converts radians to degrees
        projectile.m_146922_((float) (Mth.m_14136_(motion.f_82479_, motion.f_82481_) * 57.2957763671875D));
        projectile.m_146926_((float) (Mth.m_14136_(motion.f_82480_, motion.m_165924_()) * 57.2957763671875D));
        // The f_19859_ and f_19860_ fields are given the rotation just set.
        projectile.f_19859_ = projectile.m_146908_();
        projectile.f_19860_ = projectile.m_146909_();
        level.m_7967_(projectile);
    }

    /**
     * Returns null when either registry entry is missing, or when the registered type produces
     * something other than a FluidShellProjectile.
     */
    private static FluidShellProjectile createShell(Level level) {
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(FLUID_SHELL_ID);
        Item proximityFuze = ForgeRegistries.ITEMS.getValue(PROXIMITY_FUZE_ID);
        if (type == null || proximityFuze == null) {
            return null;
        }

        Entity entity = type.m_20615_(level);
        if (!(entity instanceof FluidShellProjectile projectile)) {
            return null;
        }

        // A new fuze stack and fluid stack are built on every call, so no shell shares its state
        // with another.
        ItemStack fuze = new ItemStack(proximityFuze);
        fuze.m_41784_().m_128405_("DetonationDistance", PROXIMITY_FUZE_DISTANCE);
        projectile.setFuze(fuze);
        projectile.setFluidStack(new EndFluidStack(Fluids.f_76195_, LAVA_AMOUNT, new CompoundTag()));
        return projectile;
    }
}

/*
 * Defines an uncommon fire spell with one level and a 120-second cooldown: after an
 * uninterruptible 60-tick cast, it bombards an area. The center is the locked target's position if
 * there is one, and otherwise the point the caster's raycast hits. In either case the point is
 * moved to ground level, and a barrage is scheduled there through SuppressBarrageEvents. For each
 * shot, spawnFallingShell builds a createbigcannons high-explosive shell fitted with an impact
 * fuze and launches it straight down from SPAWN_HEIGHT above the chosen point.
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

public class SuppressBarrageSpell extends AbstractSpell {
    public static final int MANA_COST = 150;
    public static final int CAST_TIME_TICKS = 60;
    /**
     * 640 ticks at an interval of 10 ticks gives 64 shells per cast.
     */
    public static final int DURATION_TICKS = 640;
    public static final int FIRE_INTERVAL_TICKS = 10;
    /**
     * This range is used both for pre-cast targeting and for the fallback raycast.
     */
    public static final int TARGET_RANGE = 256;
    public static final double RADIUS = 12.0D;
    public static final double SPAWN_HEIGHT = 56.0D;
    /**
     * The same value is given to setChargePower and to m_6686_, along with SPREAD.
     */
    public static final float CHARGE_POWER = 8.0F;
    public static final float SPREAD = 0.0F;
    /**
     * These IDs are looked up again for every shell, and if either is not registered the shot is
     * skipped.
     */
    private static final ResourceLocation HE_SHELL_ID = ResourceLocation.fromNamespaceAndPath("createbigcannons", "he_shell");
    private static final ResourceLocation IMPACT_FUZE_ID = ResourceLocation.fromNamespaceAndPath("createbigcannons", "impact_fuze");

    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("barrelspell", "suppress_barrage");
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.UNCOMMON)
            .setSchoolResource(SchoolRegistry.FIRE_RESOURCE)
            .setMaxLevel(1)
            .setCooldownSeconds(120)
            .build();

    public SuppressBarrageSpell() {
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

    public int getMaxRarity() {
        // This returns the same rarity as the minimum in defaultConfig, so the spell exists only
        // as uncommon.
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
    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity caster, MagicData playerMagicData) {
        // This always returns true, so the cast goes ahead whether or not a target was found, and
        // getTargetCenter handles both cases.
        Utils.preCastTargetHelper(level, caster, playerMagicData, this, TARGET_RANGE, 0.25f, false);
        return true;
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        // On the client side, or in a level that is not a ServerLevel, only the parent onCast runs
        // and nothing is scheduled.
        if (level.f_46443_ || !(level instanceof ServerLevel serverLevel)) {
            super.onCast(level, spellLevel, caster, castSource, playerMagicData);
            return;
        }

        // The center is fixed once at cast time, so the barrage does not follow a target that
        // moves afterward.
        SuppressBarrageEvents.schedule(serverLevel, caster, getTargetCenter(serverLevel, caster, playerMagicData), DURATION_TICKS, FIRE_INTERVAL_TICKS, RADIUS, SuppressBarrageSpell::spawnFallingShell);
        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    private Vec3 getTargetCenter(ServerLevel level, LivingEntity caster, MagicData playerMagicData) {
        ICastData castData = playerMagicData.getAdditionalCastData();
        // A missing target or a null target position falls through to the raycast below.
        if (castData instanceof TargetEntityCastData targetEntityCastData) {
            Vec3 targetPosition = targetEntityCastData.getTargetPosition(level);
            if (targetPosition != null) {
                return Utils.moveToRelativeGroundLevel(level, targetPosition.m_82520_(0.0D, 2.0D, 0.0D), 6, 24);
            }
        }

        // No locked target: fall back to where the caster is looking
        Vec3 hitPosition = Utils.raycastForEntity(level, caster, TARGET_RANGE, true).m_82450_();
        // Both paths raise the point two blocks and then snap it to ground with the same
        // arguments, 6 and 24.
        return Utils.moveToRelativeGroundLevel(level, hitPosition.m_82520_(0.0D, 2.0D, 0.0D), 6, 24);
    }

    /**
     * This matches ProjectileSpawner, so the method reference passed in onCast serves as the
     * barrage's spawner.
     */
    static void spawnFallingShell(ServerLevel level, LivingEntity caster, Vec3 impactPoint) {
        FuzedBigCannonProjectile projectile = createShell(level);
        if (projectile == null) {
            return;
        }

        Vec3 spawnPoint = impactPoint.m_82520_(0.0D, SPAWN_HEIGHT, 0.0D);
        // Motion is a fixed unit vector pointing straight down, and it is used both for
        // orientation and for launch.
        Vec3 motion = new Vec3(0.0D, -1.0D, 0.0D);

        // The caster may be null, in which case no owner is set and no entity is made untouchable.
        if (caster != null) {
            projectile.m_5602_(caster);
            projectile.addUntouchableEntity(caster, 20);
        }

        projectile.m_146884_(spawnPoint);
        projectile.setOrientation(motion);
        projectile.setChargePower(CHARGE_POWER);
        projectile.m_6686_(motion.f_82479_, motion.f_82480_, motion.f_82481_, CHARGE_POWER, SPREAD);
        projectile.m_146922_((float) (Mth.m_14136_(motion.f_82479_, motion.f_82481_) * 57.2957763671875D));
        projectile.m_146926_((float) (Mth.m_14136_(motion.f_82480_, motion.m_165924_()) * 57.2957763671875D));
        // The f_19859_ and f_19860_ fields are given the rotation values that were just set.
        projectile.f_19859_ = projectile.m_146908_();
        projectile.f_19860_ = projectile.m_146909_();
        // The entity is added to the level only after position, fuze, power and rotation are all
        // set.
        level.m_7967_(projectile);
    }

    /**
     * This returns null when either registry entry is missing or the created entity is not a
     * FuzedBigCannonProjectile. A null result from m_20615_ also fails the instanceof test.
     */
    private static FuzedBigCannonProjectile createShell(Level level) {
        EntityType<?> entityType = ForgeRegistries.ENTITY_TYPES.getValue(HE_SHELL_ID);
        Item fuzeItem = ForgeRegistries.ITEMS.getValue(IMPACT_FUZE_ID);
        if (entityType == null || fuzeItem == null) {
            return null;
        }

        Entity entity = entityType.m_20615_(level);
        if (!(entity instanceof FuzedBigCannonProjectile projectile)) {
            return null;
        }

        // Every shell gets a new single-item stack of the impact fuze.
        projectile.setFuze(new ItemStack(fuzeItem));
        return projectile;
    }
}

/*
 * Launches a creeping barrage of Create Big Cannons ammunition taken from whatever item the caster
 * is holding. checkPreCastConditions and onCast both call readLoadedShell, which accepts either a
 * shell item held directly or an item whose "Inventory" tag holds a shell and powder. onCast aims
 * a horizontal forward vector at the target and passes a row-and-column grid to
 * CreepingBarrageEvents.schedule along with a callback into spawnShell. spawnShell builds the
 * projectile from a one-item shell stack with createProjectile. It then places the projectile
 * above and behind the impact point and sends it to one of three launchers, chosen by projectile
 * type.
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
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.registries.ForgeRegistries;

import rbasamoyai.createbigcannons.munitions.autocannon.AbstractAutocannonProjectile;
import rbasamoyai.createbigcannons.munitions.autocannon.AutocannonAmmoItem;
import rbasamoyai.createbigcannons.munitions.big_cannon.AbstractBigCannonProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.ProjectileBlock;
import rbasamoyai.createbigcannons.munitions.big_cannon.fluid_shell.EndFluidStack;
import rbasamoyai.createbigcannons.munitions.big_cannon.fluid_shell.FluidShellProjectile;

public class CreepingCostumBarrageSpell extends AbstractSpell {
    public static final int MANA_COST = 200;
    public static final int CAST_TIME_TICKS = 60;
    /**
     * Range used both for the pre-cast target lookup and for the fallback raycast in
     * getTargetCenter.
     */
    public static final int TARGET_RANGE = 256;

    /**
     * The grid size, row interval and cell spacing are only passed on to
     * CreepingBarrageEvents.schedule, which uses them; nothing else in this class reads them.
     */
    public static final int COLUMNS = 5;
    public static final int ROWS = 10;
    public static final int ROW_INTERVAL_TICKS = 5;
    /**
     * Only autocannon rounds use this lifetime and AUTOCANNON_SPEED; big-cannon and other shells
     * get their speed from the loaded powder instead.
     */
    public static final int AUTOCANNON_PROJECTILE_LIFETIME = 100;
    public static final double CELL_SIZE = 7.0D;
    public static final double SPAWN_HEIGHT = 56.0D;
    public static final double START_BACK_OFFSET = 18.0D;
    public static final float AUTOCANNON_SPEED = 9.0F;
    /**
     * A spread of zero makes every shell fly exactly along the line from its spawn point to its
     * impact point.
     */
    public static final float SPREAD = 0.0F;

    /**
     * These registry ids are compared against the powder item in getPowderPower, so the class has
     * no compile-time link to those items.
     */
    private static final ResourceLocation POWDER_CHARGE_ID = ResourceLocation.fromNamespaceAndPath("createbigcannons", "powder_charge");
    private static final ResourceLocation BIG_CARTRIDGE_ID = ResourceLocation.fromNamespaceAndPath("createbigcannons", "big_cartridge");

    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("barrelspell", "creeping_costum_barrage");
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.LEGENDARY)
            .setSchoolResource(SchoolRegistry.FIRE_RESOURCE)
            .setMaxLevel(1)
            .setCooldownSeconds(120)
            .build();

    /**
     * Mana cost and cast time stay the same at every level, since both per-level terms are zero
     * and the max level is 1.
     */
    public CreepingCostumBarrageSpell() {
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
        // preCastTargetHelper runs first so that target data is recorded even when the cast is
        // refused; the cast goes ahead only while readLoadedShell finds a supported shell.
        return readLoadedShell(caster.m_21205_()).isPresent();
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        // All spawning is server-only, but super.onCast below runs on both sides either way.
        if (!level.f_46443_ && level instanceof ServerLevel serverLevel) {
            // The held item is read again here rather than reused from the pre-cast check, so if
            // the shell is gone by the end of the cast, nothing is scheduled.
            Optional<LoadedShell> loadedShell = readLoadedShell(caster.m_21205_());
            if (loadedShell.isPresent()) {
                Vec3 targetCenter = getTargetCenter(serverLevel, caster, playerMagicData);
                Vec3 forward = new Vec3(targetCenter.f_82479_ - caster.m_20185_(), 0.0D, targetCenter.f_82481_ - caster.m_20189_());
                // If the horizontal vector to the target is near zero (its m_82556_ is under
                // 0.0001), the caster's m_20252_ vector, flattened, is used instead. If that is
                // also near zero, +Z is used, so normalizing it below never divides by zero.
                if (forward.m_82556_() < 0.0001D) {
                    forward = new Vec3(caster.m_20252_(1.0F).f_82479_, 0.0D, caster.m_20252_(1.0F).f_82481_);
                }
                if (forward.m_82556_() < 0.0001D) {
                    forward = new Vec3(0.0D, 0.0D, 1.0D);
                }

                LoadedShell shell = loadedShell.get();
                // The barrage captures one stack and one powder value, so every cell fires the
                // same ammunition no matter what happens to the held item later.
                ItemStack shellCopy = shell.shellStack.m_41777_();
                CreepingBarrageEvents.schedule(
                    serverLevel,
                    caster,
                    targetCenter,
                    forward.m_82541_(),
                    ROWS,
                    COLUMNS,
                    ROW_INTERVAL_TICKS,
                    CELL_SIZE,
                    (barrageLevel, barrageCaster, impactPoint, barrageForward, row, column) ->
                        spawnShell(barrageLevel, barrageCaster, impactPoint, barrageForward, row, column, shellCopy, shell.powderPower)
                );
            }
        }
        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    /**
     * Uses the position from the target-entity cast data when there is one. Otherwise it raycasts
     * up to TARGET_RANGE and passes the hit through moveToRelativeGroundLevel.
     */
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

    static void spawnShell(
        ServerLevel level,
        LivingEntity caster,
        Vec3 impactPoint,
        Vec3 forward,
        int row,
        int column,
        ItemStack shellStack,
        int powderPower
    ) {
        // A null projectile skips this cell only; the rest of the barrage goes on.
        Entity projectile = createProjectile(level, shellStack);
        if (projectile == null) {
            return;
        }

        // The spawn point is offset along forward by START_BACK_OFFSET + 0.35 per row and
        // vertically by SPAWN_HEIGHT + 0.45 per column. For example, row 2 and column 4 give 18.7
        // and 57.8. This staggers the cells so that they don't share the same spawn spot.
        Vec3 spawnPoint = impactPoint.m_82546_(forward.m_82490_(START_BACK_OFFSET + row * 0.35D)).m_82520_(0.0D, SPAWN_HEIGHT + column * 0.45D, 0.0D);
        // The direction is normalized here; each launcher then scales it by its own speed.
        Vec3 motion = impactPoint.m_82546_(spawnPoint).m_82541_();

        // Autocannon projectiles are checked before big-cannon ones. Any other entity type goes to
        // the generic launcher.
        if (projectile instanceof AbstractAutocannonProjectile autocannonProjectile) {
            launchAutocannonProjectile(level, caster, autocannonProjectile, shellStack, spawnPoint, motion);
        } else if (projectile instanceof AbstractBigCannonProjectile bigCannonProjectile) {
            launchBigCannonProjectile(level, caster, bigCannonProjectile, spawnPoint, motion, powderPower);
        } else {
            launchGenericProjectile(level, caster, projectile, spawnPoint, motion, powderPower);
        }
    }

    /**
     * Works on a stack with its size set to 1 by m_41764_. It tries the autocannon round path
     * first, then block items whose block is a ProjectileBlock, and returns null for anything
     * else.
     */
    private static Entity createProjectile(Level level, ItemStack originalShellStack) {
        ItemStack shellStack = originalShellStack.m_41777_();
        shellStack.m_41764_(1);

        Item shellItem = shellStack.m_41720_();
        if (shellItem instanceof AutocannonAmmoItem round) {
            return round.getAutocannonProjectile(shellStack, level);
        }

        if (shellItem instanceof BlockItem blockItem && blockItem.m_40614_() instanceof ProjectileBlock<?> projectileBlock) {
            Entity projectile = projectileBlock.getProjectile(level, shellStack);
            // getProjectile gets only the stack, so the fluid stored in the stack's block-entity
            // tag is copied onto fluid shells here.
            applyBlockEntityTag(projectile, shellStack);
            return projectile;
        }

        return null;
    }

    private static void applyBlockEntityTag(Entity projectile, ItemStack shellStack) {
        if (projectile instanceof FluidShellProjectile fluidShellProjectile) {
            fluidShellProjectile.setFluidStack(readFluidShellStack(shellStack));
        }
    }

    /**
     * Reads the fluid out of BlockEntityTag.FluidContent and returns EndFluidStack.EMPTY when
     * either compound is missing.
     */
    private static EndFluidStack readFluidShellStack(ItemStack shellStack) {
        if (!shellStack.m_41782_() || shellStack.m_41783_() == null || !shellStack.m_41783_().m_128425_("BlockEntityTag", Tag.TAG_COMPOUND)) {
            return EndFluidStack.EMPTY;
        }

        CompoundTag blockEntityTag = shellStack.m_41783_().m_128469_("BlockEntityTag");
        if (!blockEntityTag.m_128425_("FluidContent", Tag.TAG_COMPOUND)) {
            return EndFluidStack.EMPTY;
        }

        CompoundTag fluidContent = blockEntityTag.m_128469_("FluidContent");
        // Tries the Forge layout keyed by "FluidName" first. If that yields an empty fluid, it
        // falls through to the "Fluid" layout read by EndFluidStack.readTag.
        if (fluidContent.m_128425_("FluidName", Tag.TAG_STRING)) {
            FluidStack fluidStack = FluidStack.loadFluidStackFromNBT(fluidContent);
            if (!fluidStack.isEmpty()) {
                return new EndFluidStack(
                    fluidStack.getFluid(),
                    fluidStack.getAmount(),
                    fluidStack.getOrCreateTag().m_6426_()
                );
            }
        }
        if (fluidContent.m_128425_("Fluid", Tag.TAG_STRING)) {
            return EndFluidStack.readTag(fluidContent);
        }

        return EndFluidStack.EMPTY;
    }

    /**
     * Returns the shell to fire along with the powder power from the held stack.
     */
    private static Optional<LoadedShell> readLoadedShell(ItemStack handStack) {
        if (handStack.m_41619_()) {
            return Optional.empty();
        }

        // With no "Inventory" tag, the held stack itself is the candidate shell and its powder
        // power stays 0.
        ItemStack shellStack = handStack.m_41777_();
        int powderPower = 0;
        // A loaded item keeps its shell in slot 0 and its powder in slot 1
        if (handStack.m_41782_() && handStack.m_41783_() != null && handStack.m_41783_().m_128425_("Inventory", Tag.TAG_COMPOUND)) {
            // Two slots are enough for the layout described above; deserializeNBT fills them from
            // the item's tag.
            ItemStackHandler handler = new ItemStackHandler(2);
            handler.deserializeNBT(handStack.m_41783_().m_128469_("Inventory"));
            shellStack = handler.getStackInSlot(0).m_41777_();
            powderPower = getPowderPower(handler.getStackInSlot(1));
        }

        // An empty shell slot and an unsupported item are both treated as "nothing loaded".
        if (shellStack.m_41619_() || !isSupportedShell(shellStack)) {
            return Optional.empty();
        }

        // The size is set to 1 so that createProjectile and the captured copy each stand for a
        // single round.
        shellStack.m_41764_(1);
        return Optional.of(new LoadedShell(shellStack, powderPower));
    }

    private static boolean isSupportedShell(ItemStack shellStack) {
        Item item = shellStack.m_41720_();
        // Must accept exactly the item kinds that createProjectile can turn into projectiles;
        // otherwise a cast could pass its checks and then spawn nothing.
        return item instanceof AutocannonAmmoItem || (item instanceof BlockItem blockItem && blockItem.m_40614_() instanceof ProjectileBlock<?>);
    }

    /**
     * An empty slot gives 0. A powder_charge gives the value of m_41613_ on the stack. A
     * big_cartridge with a "Power" tag gives that tag's value. Any other item, including a
     * big_cartridge without "Power", gives 1. The result then goes through Mth.m_14045_ with
     * bounds 0 and 32.
     */
    private static int getPowderPower(ItemStack powderStack) {
        if (powderStack.m_41619_()) {
            return 0;
        }

        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(powderStack.m_41720_());
        int powderPower;
        if (POWDER_CHARGE_ID.equals(itemId)) {
            powderPower = powderStack.m_41613_();
        } else if (BIG_CARTRIDGE_ID.equals(itemId) && powderStack.m_41782_() && powderStack.m_41783_() != null && powderStack.m_41783_().m_128441_("Power")) {
            powderPower = powderStack.m_41783_().m_128451_("Power");
        } else {
            powderPower = 1;
        }
        return Mth.m_14045_(powderPower, 0, 32);
    }

    private static void launchAutocannonProjectile(ServerLevel level, LivingEntity caster, AbstractAutocannonProjectile projectile, ItemStack shellStack, Vec3 spawnPoint, Vec3 motion) {
        Item shellItem = shellStack.m_41720_();
        if (shellItem instanceof AutocannonAmmoItem round) {
            projectile.setTracer(round.isTracer(shellStack));
        }

        projectile.m_5602_(caster);
        projectile.m_146884_(spawnPoint);
        projectile.setOrientation(motion);
        // Autocannon rounds use a fixed charge of 4 and speed AUTOCANNON_SPEED, whatever powder is
        // loaded.
        projectile.setChargePower(4.0F);
        projectile.setLifetime(AUTOCANNON_PROJECTILE_LIFETIME);
        projectile.m_6686_(motion.f_82479_, motion.f_82480_, motion.f_82481_, AUTOCANNON_SPEED, SPREAD);
        // Keeps the shell from hitting the caster for 20 ticks after launch.
        projectile.addUntouchableEntity(caster, 20);
        syncRotation(projectile, motion);
        level.m_7967_(projectile);
    }

    private static void launchBigCannonProjectile(ServerLevel level, LivingEntity caster, AbstractBigCannonProjectile projectile, Vec3 spawnPoint, Vec3 motion, int powderPower) {
        // The same power value serves as both the charge power and the launch speed.
        float chargePower = getBigCannonChargePower(powderPower);
        projectile.m_5602_(caster);
        projectile.m_146884_(spawnPoint);
        projectile.setOrientation(motion);
        projectile.setChargePower(chargePower);
        projectile.m_6686_(motion.f_82479_, motion.f_82480_, motion.f_82481_, chargePower, SPREAD);
        projectile.addUntouchableEntity(caster, 20);
        syncRotation(projectile, motion);
        level.m_7967_(projectile);
    }

    private static void launchGenericProjectile(ServerLevel level, LivingEntity caster, Entity projectile, Vec3 spawnPoint, Vec3 motion, int powderPower) {
        projectile.m_146884_(spawnPoint);
        // Entities that are not cannon projectiles get their velocity set directly as motion times
        // the charge power. Only Projectile instances can record the caster as owner.
        projectile.m_20256_(motion.m_82490_(getBigCannonChargePower(powderPower)));
        if (projectile instanceof Projectile projectileEntity) {
            projectileEntity.m_5602_(caster);
        }
        syncRotation(projectile, motion);
        level.m_7967_(projectile);
    }

    /**
     * Powder power is doubled, with a floor of 1, so a shell with no powder still moves. For
     * example, 0 gives 1.0, 3 gives 6.0 and 32 gives 64.0.
     */
    private static float getBigCannonChargePower(int powderPower) {
        return Math.max(1.0F, powderPower * 2.0F);
    }

    // Points the projectile along its motion; the factor converts radians to degrees
    private static void syncRotation(Entity projectile, Vec3 motion) {
        projectile.m_146922_((float) (Mth.m_14136_(motion.f_82479_, motion.f_82481_) * 57.2957763671875D));
        projectile.m_146926_((float) (Mth.m_14136_(motion.f_82480_, motion.m_165924_()) * 57.2957763671875D));
        // The f_19859_ and f_19860_ fields are set to the rotation just applied.
        projectile.f_19859_ = projectile.m_146908_();
        projectile.f_19860_ = projectile.m_146909_();
    }

    /**
     * Pairs the one-round shell stack with its powder power, which getPowderPower limits to
     * between 0 and 32.
     */
    private static final class LoadedShell {
        private final ItemStack shellStack;
        private final int powderPower;

        private LoadedShell(ItemStack shellStack, int powderPower) {
            this.shellStack = shellStack;
            this.powderPower = powderPower;
        }
    }
}

/*
 * Implements a long-cast spell that first loads a magazine and then fires flak autocannon rounds
 * along the caster's view. When no recast is pending, a cast registers a recast instance holding
 * MAGAZINE_SIZE recasts that lasts MAGAZINE_TICKS_TO_LIVE ticks, and plays a loading sound. Each
 * later cast while that recast is held builds a fuzed round in createProjectile and launches it in
 * shootFlakRound. getEffectiveCastTime drops the cast time to zero once the magazine is loaded, so
 * only loading takes the full CAST_TIME_TICKS. The cast is refused unless both the flak projectile
 * type and the proximity fuze item are registered.
 */
package cc.zenbevia.barrelspell.spell;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellAnimations;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.capabilities.magic.RecastInstance;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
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

import org.jetbrains.annotations.Nullable;

import rbasamoyai.createbigcannons.munitions.autocannon.flak.FlakAutocannonProjectile;

public class LoadShootingSpell extends AbstractSpell {
    public static final int MANA_COST = 50;
    public static final int CAST_TIME_TICKS = 20;
    public static final int MAGAZINE_SIZE = 6;
    /**
     * Four seconds at 20 ticks per second, so 80 ticks; passed as the lifetime of the recast
     * instance created by the loading cast.
     */
    public static final int MAGAZINE_TICKS_TO_LIVE = 4 * 20;
    /**
     * Written into each fuze stack's DetonationDistance tag in createProjectile.
     */
    public static final int PROXIMITY_FUZE_DISTANCE = 1;

    /**
     * Applied to every flak round in shootFlakRound; SPREAD is passed as the inaccuracy of the
     * launch together with MUZZLE_VELOCITY.
     */
    public static final float CHARGE_POWER = 4.0f;
    public static final float MUZZLE_VELOCITY = 10.0f;
    public static final float SPREAD = 0.005f;
    public static final int PROJECTILE_LIFETIME = 180;

    private static final ResourceLocation FLAK_AUTOCANNON_ID =
            ResourceLocation.fromNamespaceAndPath("createbigcannons", "flak_autocannon");
    private static final ResourceLocation PROXIMITY_FUZE_ID =
            ResourceLocation.fromNamespaceAndPath("createbigcannons", "proximity_fuze");

    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("barrelspell", "load_shooting");
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.UNCOMMON)
            .setSchoolResource(SchoolRegistry.FIRE_RESOURCE)
            .setMaxLevel(1)
            .setCooldownSeconds(5.0)
            .build();

    public LoadShootingSpell() {
        this.baseManaCost = MANA_COST;
        this.manaCostPerLevel = 0;
        this.baseSpellPower = 0;
        this.spellPowerPerLevel = 0;
        // Applies to the loading cast only, because getEffectiveCastTime returns zero while this
        // spell's recast is held.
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
    public int getRecastCount(int spellLevel, @Nullable LivingEntity entity) {
        return MAGAZINE_SIZE;
    }

    @Override
    public int getEffectiveCastTime(int spellLevel, @Nullable LivingEntity entity) {
        // Example: after the loading cast adds the recast, the next cast finds it here and gets
        // cast time 0, so every shot fires at once. A null entity always falls back to the base
        // cast time.
        if (entity != null && MagicData.getPlayerMagicData(entity).getPlayerRecasts().hasRecastForSpell(this)) {
            return 0;
        }
        return super.getEffectiveCastTime(spellLevel, entity);
    }

    @Override
    public Optional<SoundEvent> getCastFinishSound() {
        return Optional.empty();
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        return SpellAnimations.CHARGE_RAISED_HAND;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // Shows MAGAZINE_SIZE as the projectile count; the value does not vary, because the spell
        // has a single level.
        return List.of(Component.m_237110_("ui.irons_spellbooks.projectile_count", MAGAZINE_SIZE));
    }

    @Override
    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity caster, MagicData playerMagicData) {
        // Mirrors the two null checks in createProjectile; if either registry entry is missing,
        // the cast is refused up front rather than producing a silent no-op shot.
        return ForgeRegistries.ENTITY_TYPES.getValue(FLAK_AUTOCANNON_ID) != null
                && ForgeRegistries.ITEMS.getValue(PROXIMITY_FUZE_ID) != null;
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        // Recast bookkeeping and spawning happen only on the server; the superclass call below
        // runs on both sides.
        if (!level.f_46443_) {
            // The loading cast fires nothing. Each cast made while the recast exists fires exactly
            // one round.
            if (!playerMagicData.getPlayerRecasts().hasRecastForSpell(this)) {
                playerMagicData.getPlayerRecasts().addRecast(
                        new FullMagazineRecastInstance(getSpellId(), spellLevel, MAGAZINE_SIZE, MAGAZINE_TICKS_TO_LIVE, castSource),
                        playerMagicData
                );
                // Loading sound at the caster's position; the pitch is 0.8 plus a random float in
                // [0, 1) times 0.2, so it falls between 0.8 and just under 1.0.
                level.m_6263_(null, caster.m_20185_(), caster.m_20186_(), caster.m_20189_(),
                        SoundEvents.f_11841_, SoundSource.PLAYERS, 1.2f, 0.8f + Utils.random.m_188501_() * 0.2f);
            } else {
                shootFlakRound(level, caster);
            }
        }
        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    private static void shootFlakRound(Level level, LivingEntity caster) {
        // createProjectile returns null when the type or fuze is missing or the entity is not a
        // flak projectile; the shot is then skipped with no sound.
        FlakAutocannonProjectile projectile = createProjectile(level);
        if (projectile == null) {
            return;
        }

        // Unit view vector; the spawn point is the eye position plus 1.2 times this vector.
        Vec3 look = caster.m_20252_(1.0f).m_82541_();
        Vec3 spawnPos = caster.m_146892_().m_82549_(look.m_82490_(1.2));

        projectile.m_5602_(caster);
        projectile.m_6034_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_);
        projectile.setOrientation(look);
        projectile.setChargePower(CHARGE_POWER);
        projectile.setLifetime(PROJECTILE_LIFETIME);
        projectile.setTracer(true);
        // The launch velocity includes random spread, but the yaw and pitch below are computed
        // from the unspread look vector.
        projectile.m_6686_(look.f_82479_, look.f_82480_, look.f_82481_, MUZZLE_VELOCITY, SPREAD);
        projectile.addUntouchableEntity(caster, 3);
        // atan2 of x over z in radians, times 180/pi, gives yaw in degrees; for example, look (1,
        // 0, 0) gives atan2(1, 0) = pi/2, which is 90 degrees.
        projectile.m_146922_((float) (Mth.m_14136_(look.f_82479_, look.f_82481_) * 57.2957763671875));
        // Pitch comes from the vertical component against the horizontal length, so a level look
        // gives 0 and straight up gives 90 degrees.
        projectile.m_146926_((float) (Mth.m_14136_(look.f_82480_, look.m_165924_()) * 57.2957763671875));
        // The previous-tick rotations are set equal to the current ones, so the round starts with
        // no interpolated turn from zero.
        projectile.f_19859_ = projectile.m_146908_();
        projectile.f_19860_ = projectile.m_146909_();

        // Spawned only after all setup is done. The boolean result is ignored, so the firing sound
        // plays whether or not the spawn succeeded.
        level.m_7967_(projectile);
        level.m_6263_(null, caster.m_20185_(), caster.m_20186_(), caster.m_20189_(),
                SoundEvents.f_11913_, SoundSource.PLAYERS, 0.8f, 1.7f);
    }

    private static FlakAutocannonProjectile createProjectile(Level level) {
        EntityType<?> entityType = ForgeRegistries.ENTITY_TYPES.getValue(FLAK_AUTOCANNON_ID);
        Item fuzeItem = ForgeRegistries.ITEMS.getValue(PROXIMITY_FUZE_ID);
        if (entityType == null || fuzeItem == null) {
            return null;
        }

        Entity entity = entityType.m_20615_(level);
        if (!(entity instanceof FlakAutocannonProjectile projectile)) {
            return null;
        }

        ItemStack fuzeStack = new ItemStack(fuzeItem);
        // Each round gets its own new fuze stack, tagged with the detonation distance before it is
        // handed to the projectile.
        fuzeStack.m_41784_().m_128405_("DetonationDistance", PROXIMITY_FUZE_DISTANCE);
        projectile.setFuze(fuzeStack);
        return projectile;
    }

    /**
     * Recast instance whose remaining recasts start at the full magazine size.
     */
    private static class FullMagazineRecastInstance extends RecastInstance {
        FullMagazineRecastInstance(String spellId, int spellLevel, int totalRecasts, int ticksToLive, CastSource castSource) {
            super(spellId, spellLevel, totalRecasts, ticksToLive, castSource, null);
            // Assigned after the super call, so it takes precedence over whatever the base
            // constructor stored; with MAGAZINE_SIZE this gives six recasts.
            this.remainingRecasts = totalRecasts;
        }
    }
}

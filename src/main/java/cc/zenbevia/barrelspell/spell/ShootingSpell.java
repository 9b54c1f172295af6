/*
 * Implements an instant, cooldown-free spell that fires one Create Big Cannons machine-gun bullet
 * per cast along the caster's view. onCast spawns the bullet only on the server, through
 * shootMachineGunRound. That method gets the entity from createProjectile and places it 1.2 blocks
 * ahead of the eyes. It sets charge power, lifetime and no tracer, launches the bullet and plays a
 * firing sound. checkPreCastConditions refuses the cast when the bullet entity type is not
 * registered.
 */
package cc.zenbevia.barrelspell.spell;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import rbasamoyai.createbigcannons.munitions.autocannon.bullet.MachineGunProjectile;

public class ShootingSpell extends AbstractSpell {
    public static final int MANA_COST = 10;

    /**
     * Applied to every bullet. CHARGE_POWER is twice the flak spell's value, while velocity,
     * spread and lifetime equal that spell's.
     */
    public static final float CHARGE_POWER = 8.0f;
    public static final float MUZZLE_VELOCITY = 10.0f;
    public static final float SPREAD = 0.005f;
    public static final int PROJECTILE_LIFETIME = 180;

    private static final ResourceLocation MACHINE_GUN_BULLET_ID =
            ResourceLocation.fromNamespaceAndPath("createbigcannons", "machine_gun_bullet");

    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("barrelspell", "shooting");
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.UNCOMMON)
            .setSchoolResource(SchoolRegistry.FIRE_RESOURCE)
            .setMaxLevel(1)
            .setCooldownSeconds(0.0)
            .build();

    public ShootingSpell() {
        this.baseManaCost = MANA_COST;
        this.manaCostPerLevel = 0;
        this.baseSpellPower = 0;
        this.spellPowerPerLevel = 0;
        // Zero cast time together with CastType.INSTANT, so each cast fires immediately.
        this.castTime = 0;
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
        return CastType.INSTANT;
    }

    @Override
    public int getMaxRarity() {
        return SpellRarity.UNCOMMON.getValue();
    }

    @Override
    public Optional<SoundEvent> getCastFinishSound() {
        return Optional.empty();
    }

    @Override
    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity caster, MagicData playerMagicData) {
        // The cast is refused unless the bullet entity type is registered; createProjectile
        // repeats the lookup.
        return ForgeRegistries.ENTITY_TYPES.getValue(MACHINE_GUN_BULLET_ID) != null;
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity caster, CastSource castSource, MagicData playerMagicData) {
        // Spawning is server-only; on the client, only the superclass logic runs.
        if (!level.f_46443_) {
            shootMachineGunRound(level, caster);
        }
        super.onCast(level, spellLevel, caster, castSource, playerMagicData);
    }

    private static void shootMachineGunRound(Level level, LivingEntity caster) {
        // Null when the type is missing or the created entity is not a machine-gun projectile; the
        // cast then completes but fires nothing.
        MachineGunProjectile projectile = createProjectile(level);
        if (projectile == null) {
            return;
        }

        // Spawn point is the eye position plus 1.2 times the unit look vector.
        Vec3 look = caster.m_20252_(1.0f).m_82541_();
        Vec3 spawnPos = caster.m_146892_().m_82549_(look.m_82490_(1.2));

        projectile.m_5602_(caster);
        projectile.m_6034_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_);
        projectile.setOrientation(look);
        projectile.setChargePower(CHARGE_POWER);
        projectile.setLifetime(PROJECTILE_LIFETIME);
        projectile.setTracer(false);
        // The launch adds random spread to the velocity, but the yaw and pitch below come from the
        // unspread look vector.
        projectile.m_6686_(look.f_82479_, look.f_82480_, look.f_82481_, MUZZLE_VELOCITY, SPREAD);
        projectile.addUntouchableEntity(caster, 3);
        // atan2 in radians times 180/pi gives degrees; a look along +z gives yaw 0, and along +x
        // gives 90.
        projectile.m_146922_((float) (Mth.m_14136_(look.f_82479_, look.f_82481_) * 57.2957763671875));
        projectile.m_146926_((float) (Mth.m_14136_(look.f_82480_, look.m_165924_()) * 57.2957763671875));
        // The previous-tick rotations match the current ones, so the first tick has no
        // interpolated turn.
        projectile.f_19859_ = projectile.m_146908_();
        projectile.f_19860_ = projectile.m_146909_();

        // The spawn result is ignored, so the sound plays either way.
        level.m_7967_(projectile);
        level.m_6263_(null, caster.m_20185_(), caster.m_20186_(), caster.m_20189_(),
                SoundEvents.f_11847_, SoundSource.PLAYERS, 1.0f, 1.8f);
    }

    private static MachineGunProjectile createProjectile(Level level) {
        EntityType<?> entityType = ForgeRegistries.ENTITY_TYPES.getValue(MACHINE_GUN_BULLET_ID);
        if (entityType == null) {
            return null;
        }

        Entity entity = entityType.m_20615_(level);
        // Any other entity class registered under that id yields null.
        return entity instanceof MachineGunProjectile projectile ? projectile : null;
    }
}

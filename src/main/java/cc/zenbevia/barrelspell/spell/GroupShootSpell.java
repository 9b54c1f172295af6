/*
 * Implements an instant nature-school spell that launches the entity registered as
 * createbigcannons:bag_of_grapeshot from in front of the caster. checkPreCastConditions refuses
 * the cast unless that id resolves to an entity type. On the side where level.f_46443_ is false,
 * onCast calls shootGrapeshotBag, which gets a fresh entity from createProjectile, configures it
 * from the caster's look vector and adds it to the level. No state is kept between casts.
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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import rbasamoyai.createbigcannons.munitions.big_cannon.grapeshot.GrapeshotBagProjectile;

public class GroupShootSpell extends AbstractSpell {

    public static final int MANA_COST = 50;
    /**
     * Used twice, as the projectile's charge power and as the speed argument of m_6686_, so
     * changing it changes both.
     */
    public static final float CHARGE_POWER = 4;
    /**
     * Passed as the last argument of m_6686_, next to the look components and CHARGE_POWER.
     */
    public static final float SPREAD = 0.005F;

    /**
     * The entity type is looked up by this id on every precheck and every shot rather than cached.
     */
    private static final ResourceLocation GRAPESHOT_BAG_ID =
            ResourceLocation.fromNamespaceAndPath("createbigcannons", "bag_of_grapeshot");

    private final ResourceLocation spellId = ResourceLocation.fromNamespaceAndPath("barrelspell", "group_shoot");
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.UNCOMMON)
            .setSchoolResource(SchoolRegistry.NATURE_RESOURCE)
            .setMaxLevel(1)
            .setCooldownSeconds(8)
            .build();

    public GroupShootSpell() {
        this.baseManaCost = MANA_COST;
        this.manaCostPerLevel = 0;
        this.baseSpellPower = 0;
        this.spellPowerPerLevel = 0;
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
        // Empty, so the spell has no finish sound.
        return Optional.empty();
    }

    @Override
    public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity entity, MagicData playerMagicData) {
        // Only checks that the id is registered; createProjectile repeats the lookup and still
        // handles null, because it also rejects a type that builds some other entity class.
        return ForgeRegistries.ENTITY_TYPES.getValue(GRAPESHOT_BAG_ID) != null;
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        if (!level.f_46443_) {
            // When createProjectile yields nothing the shot is skipped silently, but mana,
            // cooldown and the rest of super.onCast still proceed.
            shootGrapeshotBag(level, entity);
        }
        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }

    private static void shootGrapeshotBag(Level level, LivingEntity entity) {
        GrapeshotBagProjectile projectile = createProjectile(level);
        if (projectile == null) {
            return;
        }

        // look and spawnPos both derive from the caster's m_20252_(1.0F) value; spawnPos combines
        // m_146892_ with look scaled by 2.0, so the bag appears two units out along that vector.
        Vec3 look = entity.m_20252_(1.0F).m_82541_();
        Vec3 spawnPos = entity.m_146892_().m_82549_(look.m_82490_(2.0D));
        projectile.m_5602_(entity);
        projectile.m_146884_(spawnPos);
        // setOrientation and m_6686_ receive the same look vector, so the orientation and the
        // launch call share one direction.
        projectile.setOrientation(look);
        projectile.setChargePower(CHARGE_POWER);
        projectile.m_6686_(look.f_82479_, look.f_82480_, look.f_82481_, CHARGE_POWER, SPREAD);
        // The caster and 3 are passed to addUntouchableEntity before m_7967_ adds the projectile,
        // so that setup is in place before the entity joins the level.
        projectile.addUntouchableEntity(entity, 3);
        level.m_7967_(projectile);
    }

    private static GrapeshotBagProjectile createProjectile(Level level) {
        EntityType<?> entityType = ForgeRegistries.ENTITY_TYPES.getValue(GRAPESHOT_BAG_ID);
        if (entityType == null) {
            return null;
        }
        Entity entity = entityType.m_20615_(level);
        // Returns null instead of failing a cast when the registered type builds an entity that is
        // not a GrapeshotBagProjectile.
        return entity instanceof GrapeshotBagProjectile projectile ? projectile : null;
    }
}

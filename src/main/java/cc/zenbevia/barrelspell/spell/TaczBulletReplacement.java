/*
 * Swaps a freshly fired kinetic bullet for a copy built with another set of damage and explosion
 * modifiers, keeping its gun, ammo, position, motion, rotation and persistent data. replace builds
 * the copy under a temporary PayloadCache on the shooter and then restores the shooter's own
 * cache. It tags the copy and, once the copy joins the level, cancels the original's join event.
 * isReplacement reads that tag.
 */
package cc.zenbevia.barrelspell.spell;

import com.tacz.guns.api.GunProperty;
import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.entity.EntityKineticBullet;
import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.modifier.AttachmentCacheProperty;
import com.tacz.guns.resource.modifier.custom.DamageModifier;
import com.tacz.guns.resource.modifier.custom.ExplosionModifier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

import org.joml.Vector3f;

final class TaczBulletReplacement {
    private static final String REPLACEMENT_TAG = "barrelspell:replacement_projectile";

    private TaczBulletReplacement() {
    }

    static boolean isReplacement(EntityKineticBullet bullet) {
        return bullet.getPersistentData().m_128471_(REPLACEMENT_TAG);
    }

    /**
     * Returns false and leaves the original untouched when the level is not a server level, the
     * shooter has no cache, or the level refuses the copy.
     */
    static boolean replace(EntityJoinLevelEvent event, EntityKineticBullet original, ServerPlayer shooter, ItemStack gun,
            CommonGunIndex gunIndex, ResourceLocation ammoId, AttachmentCacheProperty cache, int bulletAmount) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return false;
        }

        IGunOperator operator = IGunOperator.fromLivingEntity(shooter);
        AttachmentCacheProperty previousCache = operator.getCacheProperty();
        if (previousCache == null) {
            return false;
        }

        // The bullet reads the shooter's cache while being constructed, so swap it in temporarily.
        operator.updateCacheProperty(new PayloadCache(previousCache, cache));

        EntityKineticBullet replacement;
        try {
            replacement = new EntityKineticBullet(level, shooter, gun, ammoId, original.getGunId(), original.getGunDisplayId(),
                    original.isTracerAmmo(), gunIndex.getGunData(), gunIndex.getBulletData());
        } finally {
            operator.updateCacheProperty(previousCache);
        }

        replacement.applyShotgunDamageSpread(bulletAmount);
        // The copy takes the original's place and orientation so that it continues the same
        // flight.
        replacement.m_146884_(original.m_20182_());
        replacement.m_20256_(original.m_20184_());
        replacement.m_146922_(original.m_146908_());
        replacement.m_146926_(original.m_146909_());
        replacement.f_19859_ = original.f_19859_;
        replacement.f_19860_ = original.f_19860_;
        replacement.setCameraXRot(original.getCameraXRot());
        replacement.setCameraYRot(original.getCameraYRot());

        Vector3f renderOffset = original.getFirstPersonRenderOffset();
        if (renderOffset != null) {
            replacement.setFirstPersonRenderOffset(new Vector3f(renderOffset));
        }

        // The original's data is merged first and the tag set afterwards, so a carried-over value
        // cannot overwrite the tag.
        replacement.getPersistentData().m_128391_(original.getPersistentData().m_6426_());
        replacement.getPersistentData().m_128379_(REPLACEMENT_TAG, true);

        if (!level.m_7967_(replacement)) {
            return false;
        }

        // Canceling only after a successful add means the shot is not lost when the copy is
        // rejected.
        event.setCanceled(true);
        return true;
    }

    /** Takes damage and explosion modifiers from the payload, everything else from the source cache. */
    private static final class PayloadCache extends AttachmentCacheProperty {
        private final AttachmentCacheProperty source;
        private final AttachmentCacheProperty payload;

        private PayloadCache(AttachmentCacheProperty source, AttachmentCacheProperty payload) {
            this.source = source;
            this.payload = payload;
        }

        @Override
        public <T> T getCache(String modifierId) {
            // A lookup for DamageModifier.ID or ExplosionModifier.ID returns the payload's value,
            // and any other id is taken from the shooter's cache.
            if (DamageModifier.ID.equals(modifierId) || ExplosionModifier.ID.equals(modifierId)) {
                return payload.getCache(modifierId);
            }
            return source.getCache(modifierId);
        }

        @Override
        public <T> T getCache(GunProperty<T> property) {
            // Typed property lookups always go to the source cache, so only the two string-keyed
            // modifiers differ.
            return source.getCache(property);
        }
    }
}

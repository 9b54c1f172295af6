// Stand-in for Iron's Spells 'n Spellbooks' Utils: spell targeting along the caster's look, ray casts and finding the ground.
package io.redspace.ironsspellbooks.api.util;

import java.util.function.Predicate;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.capabilities.magic.TargetEntityCastData;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class Utils {
    public static final RandomSource random = RandomSource.create(0L);

    private Utils() {
    }

    public static boolean preCastTargetHelper(Level level, LivingEntity caster, MagicData magicData, AbstractSpell spell, int range, float aimAssist) {
        return preCastTargetHelper(level, caster, magicData, spell, range, aimAssist, true);
    }

    /**
     * Stores the first living entity on the look ray within range (boxes grown by aimAssist, solid
     * blocks in the way) as the cast's target; false when there is none. The flag does not change the lookup.
     */
    public static boolean preCastTargetHelper(Level level, LivingEntity caster, MagicData magicData, AbstractSpell spell, int range,
                                              float aimAssist, boolean flag) {
        HitResult hit = raycast(level, caster, range, true, aimAssist, entity -> entity instanceof LivingEntity && entity.m_6084_());
        if (hit instanceof EntityHitResult entityHit) {
            magicData.setAdditionalCastData(new TargetEntityCastData((LivingEntity) entityHit.getEntity()));
            return true;
        }
        return false;
    }

    /** The nearest entity on the look ray, else the block hit (when checked), else a miss at the ray's end. */
    public static HitResult raycastForEntity(Level level, Entity caster, float distance, boolean checkForBlocks) {
        return raycast(level, caster, distance, checkForBlocks, 0.0F, entity -> true);
    }

    private static HitResult raycast(Level level, Entity caster, double distance, boolean checkForBlocks, float inflate, Predicate<Entity> filter) {
        Vec3 from = caster.m_146892_();
        Vec3 to = from.m_82549_(caster.m_20252_(1.0F).m_82490_(distance));
        HitResult result = checkForBlocks
                ? level.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster))
                : new HitResult(HitResult.Type.MISS, to);
        Vec3 end = result.m_82450_();
        double nearest = Double.MAX_VALUE;
        for (Entity entity : level.entities()) {
            if (entity == caster || entity.m_213877_() || !filter.test(entity)) {
                continue;
            }
            Vec3 hit = entity.m_20191_().m_82400_(inflate).clip(from, end).orElse(null);
            if (hit != null && hit.m_82557_(from) < nearest) {
                nearest = hit.m_82557_(from);
                result = new EntityHitResult(entity, hit);
            }
        }
        return result;
    }

    /**
     * Inside a solid block: up to maxUp blocks up to the first free one. Otherwise: up to maxDown
     * blocks down until the block below is solid. Stands on that block's top face; the point is kept
     * when nothing is found.
     */
    public static Vec3 moveToRelativeGroundLevel(Level level, Vec3 point, int maxUp, int maxDown) {
        int x = (int) Math.floor(point.f_82479_);
        int y = (int) Math.floor(point.f_82480_);
        int z = (int) Math.floor(point.f_82481_);
        if (level.isSolid(x, y, z)) {
            for (int up = 1; up <= maxUp; up++) {
                if (!level.isSolid(x, y + up, z)) {
                    return new Vec3(point.f_82479_, y + up, point.f_82481_);
                }
            }
        } else {
            for (int down = 0; down <= maxDown; down++) {
                if (level.isSolid(x, y - down - 1, z)) {
                    return new Vec3(point.f_82479_, y - down, point.f_82481_);
                }
            }
        }
        return point;
    }
}

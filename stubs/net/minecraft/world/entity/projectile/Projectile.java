// Stand-in for Minecraft 1.20.1's Projectile: an entity with an owner that can be shot along a direction.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Projectile extends Entity {
    private UUID ownerId;
    private Entity owner;

    public Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void m_5602_(Entity owner) {
        this.owner = owner;
        this.ownerId = owner == null ? null : owner.m_20148_();
    }

    public Entity m_19749_() {
        return owner;
    }

    public UUID getOwnerId() {
        return ownerId;
    }

    /**
     * Sets the motion to the normalised direction, nudged by a gaussian spread of 0.0075 per unit
     * of inaccuracy, times velocity; the rotation follows the motion.
     */
    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 direction = new Vec3(x, y, z).m_82541_();
        double spread = 0.0075D * inaccuracy;
        Vec3 motion = direction.m_82520_(
                level.m_213780_().nextGaussian() * spread,
                level.m_213780_().nextGaussian() * spread,
                level.m_213780_().nextGaussian() * spread).m_82490_(velocity);
        m_20256_(motion);
        m_146922_((float) Math.toDegrees(Mth.m_14136_(motion.f_82479_, motion.f_82481_)));
        m_146926_((float) Math.toDegrees(Mth.m_14136_(motion.f_82480_, motion.m_165924_())));
        f_19859_ = m_146908_();
        f_19860_ = m_146909_();
    }
}

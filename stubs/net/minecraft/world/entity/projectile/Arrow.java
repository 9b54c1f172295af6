// Stand-in for Minecraft 1.20.1's Arrow: a plain arrow, fired by a shooter from its eyes.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Arrow extends AbstractArrow {
    public Arrow(EntityType<? extends Arrow> type, Level level) {
        super(type, level);
    }

    public Arrow(Level level, LivingEntity shooter) {
        this(EntityType.ARROW, level);
        m_146884_(shooter.m_146892_().m_82520_(0.0D, -0.1D, 0.0D));
        m_5602_(shooter);
    }
}

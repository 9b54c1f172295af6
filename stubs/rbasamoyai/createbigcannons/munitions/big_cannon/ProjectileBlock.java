// Stand-in for Create Big Cannons' ProjectileBlock: a shell block that makes its projectile.
package rbasamoyai.createbigcannons.munitions.big_cannon;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class ProjectileBlock<T extends AbstractBigCannonProjectile> extends Block {
    private final EntityType<? extends T> projectileType;

    public ProjectileBlock(EntityType<? extends T> projectileType) {
        this.projectileType = projectileType;
    }

    public T getProjectile(Level level, ItemStack stack) {
        return projectileType.m_20615_(level);
    }
}

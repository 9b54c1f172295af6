// Stand-in for Create Big Cannons' AutocannonAmmoItem: an autocannon round item that makes its projectile; tracer rounds have a true "Tracer" tag.
package rbasamoyai.createbigcannons.munitions.autocannon;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface AutocannonAmmoItem {
    AbstractAutocannonProjectile getAutocannonProjectile(ItemStack stack, Level level);

    default boolean isTracer(ItemStack stack) {
        return stack.m_41782_() && stack.m_41783_().m_128471_("Tracer");
    }
}

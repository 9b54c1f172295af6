// Stand-in for Create Big Cannons' FlakAutocannonProjectile: an autocannon flak round carrying a fuze item.
package rbasamoyai.createbigcannons.munitions.autocannon.flak;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import rbasamoyai.createbigcannons.munitions.autocannon.AbstractAutocannonProjectile;

/**
 * The fuze starts as an empty stack and is only stored; nothing in this stub reads or triggers it.
 */
public class FlakAutocannonProjectile extends AbstractAutocannonProjectile {
    private ItemStack fuze = ItemStack.f_41583_;

    public FlakAutocannonProjectile(EntityType<? extends FlakAutocannonProjectile> type, Level level) {
        super(type, level);
    }

    public void setFuze(ItemStack fuze) {
        this.fuze = fuze;
    }

    public ItemStack getFuze() {
        return fuze;
    }
}

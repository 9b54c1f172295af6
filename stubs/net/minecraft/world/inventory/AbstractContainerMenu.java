// Stand-in for Minecraft 1.20.1's AbstractContainerMenu: the open menu's slots and the stack on the cursor.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class AbstractContainerMenu {
    public final List<Slot> f_38839_ = new ArrayList<>();
    private ItemStack carried = ItemStack.f_41583_;

    /** The player's own menu: a slot for every inventory slot. */
    public AbstractContainerMenu(Inventory inventory) {
        for (int slot = 0; slot < inventory.m_6643_(); slot++) {
            f_38839_.add(new Slot(inventory, slot));
        }
    }

    public ItemStack m_142621_() {
        return carried;
    }

    public void setCarried(ItemStack carried) {
        this.carried = carried;
    }
}

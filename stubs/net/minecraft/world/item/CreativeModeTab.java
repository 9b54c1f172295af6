// Stand-in for Minecraft 1.20.1's CreativeModeTab: a tab of the creative inventory and what was put in it.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

public class CreativeModeTab {
    private final List<ItemStack> items = new ArrayList<>();

    public List<ItemStack> getItems() {
        return items;
    }
}

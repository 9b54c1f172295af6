// Stand-in for Minecraft 1.20.1's Player: a living entity with an inventory, an open menu and a game mode.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory;
    public AbstractContainerMenu f_36096_;
    private boolean spectator;

    protected Player(Level level, Inventory inventory) {
        super(EntityType.PLAYER, level);
        this.inventory = inventory;
        this.f_36096_ = new AbstractContainerMenu(inventory);
    }

    public Inventory m_150109_() {
        return inventory;
    }

    @Override
    public ItemStack m_21205_() {
        return inventory.getSelected();
    }

    @Override
    public void setMainHandItem(ItemStack stack) {
        inventory.setItem(inventory.selected, stack);
    }

    public void setSpectator(boolean spectator) {
        this.spectator = spectator;
    }

    @Override
    public boolean m_5833_() {
        return spectator;
    }

    /** Throws the held stack into the level as an item entity and empties the hand. */
    public ItemEntity dropMainHandItem() {
        ItemStack stack = m_21205_();
        setMainHandItem(ItemStack.f_41583_);
        ItemEntity item = new ItemEntity(level, m_20185_(), m_146892_().f_82480_ - 0.3D, m_20189_(), stack);
        level.m_7967_(item);
        return item;
    }
}

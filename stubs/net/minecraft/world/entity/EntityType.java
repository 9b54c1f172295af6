// Stand-in for Minecraft 1.20.1's EntityType: makes entities of one kind and knows their size.
package net.minecraft.world.entity;

import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    public static final EntityType<Arrow> ARROW = new EntityType<>(Arrow::new, 0.5F, 0.5F);
    public static final EntityType<ArmorStand> ARMOR_STAND = new EntityType<>(ArmorStand::new, 0.5F, 1.975F);
    public static final EntityType<ItemEntity> ITEM = new EntityType<>(ItemEntity::new, 0.25F, 0.25F);
    /**
     * Builds plain LivingEntity objects, not Minecraft's Zombie class.
     */
    public static final EntityType<LivingEntity> ZOMBIE = new EntityType<>(LivingEntity::new, 0.6F, 1.95F);
    public static final EntityType<Player> PLAYER = new EntityType<>(null, 0.6F, 1.8F, 1.62F);

    private final Factory<T> factory;
    private final float width;
    private final float height;
    private final float eyeHeight;

    public EntityType(Factory<T> factory, float width, float height, float eyeHeight) {
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
    }

    public EntityType(Factory<T> factory, float width, float height) {
        this(factory, width, height, height * 0.85F);
    }

    public T m_20615_(Level level) {
        // There is no feature-flag check; Minecraft also returns null when the type is disabled in
        // the level.
        return factory == null ? null : factory.create(this, level);
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getEyeHeight() {
        return eyeHeight;
    }

    @Override
    public String toString() {
        Object key = ForgeRegistries.ENTITY_TYPES.getKey(this);
        return key == null ? "unregistered" : key.toString();
    }

    @FunctionalInterface
    public interface Factory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}

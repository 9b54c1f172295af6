// Stand-in for Forge's ForgeRegistries: the registries the mod looks entries up in, with vanilla's entries.
package net.minecraftforge.registries;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public final class ForgeRegistries {
    public static final ForgeRegistry<Item> ITEMS = ForgeRegistry.of(Registries.f_256913_);
    public static final ForgeRegistry<EntityType<?>> ENTITY_TYPES = ForgeRegistry.of(Registries.ENTITY_TYPE);
    public static final ForgeRegistry<Fluid> FLUIDS = ForgeRegistry.of(Registries.FLUID);

    static {
        // Only these six vanilla entries are registered, so other vanilla ids, such as
        // minecraft:water, are missing here, unlike Forge.
        ENTITY_TYPES.register(new ResourceLocation("minecraft", "arrow"), EntityType.ARROW);
        ENTITY_TYPES.register(new ResourceLocation("minecraft", "armor_stand"), EntityType.ARMOR_STAND);
        ENTITY_TYPES.register(new ResourceLocation("minecraft", "item"), EntityType.ITEM);
        ENTITY_TYPES.register(new ResourceLocation("minecraft", "zombie"), EntityType.ZOMBIE);
        ENTITY_TYPES.register(new ResourceLocation("minecraft", "player"), EntityType.PLAYER);
        FLUIDS.register(new ResourceLocation("minecraft", "lava"), Fluids.f_76195_);
    }

    private ForgeRegistries() {
    }
}

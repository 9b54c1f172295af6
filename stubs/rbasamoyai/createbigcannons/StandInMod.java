// Stand-in for Create Big Cannons' mod class: registers the projectile entity types, shells, fuzes, powder and rounds that the mod looks up.
package rbasamoyai.createbigcannons;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import rbasamoyai.createbigcannons.munitions.autocannon.AbstractAutocannonProjectile;
import rbasamoyai.createbigcannons.munitions.autocannon.AutocannonAmmoItem;
import rbasamoyai.createbigcannons.munitions.autocannon.bullet.MachineGunProjectile;
import rbasamoyai.createbigcannons.munitions.autocannon.flak.FlakAutocannonProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.AbstractBigCannonProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.FuzedBigCannonProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.ProjectileBlock;
import rbasamoyai.createbigcannons.munitions.big_cannon.fluid_shell.FluidShellProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.grapeshot.GrapeshotBagProjectile;

/**
 * Construction registers six projectile entity types and ten items under the createbigcannons
 * namespace: four plain items, four shell block items whose ProjectileBlock makes the matching
 * entity, and two rounds whose RoundItem makes flak or machine-gun projectiles.
 */
@Mod("createbigcannons")
public class StandInMod {
    public StandInMod() {
        // AbstractBigCannonProjectile and FuzedBigCannonProjectile are abstract, so these two
        // factories build empty anonymous subclasses.
        EntityType<AbstractBigCannonProjectile> apShot = new EntityType<>((type, level) -> new AbstractBigCannonProjectile(type, level) {}, 0.8F, 0.8F);
        EntityType<FuzedBigCannonProjectile> heShell = new EntityType<>((type, level) -> new FuzedBigCannonProjectile(type, level) {}, 0.8F, 0.8F);
        EntityType<GrapeshotBagProjectile> grapeshot = new EntityType<>(GrapeshotBagProjectile::new, 0.8F, 0.8F);
        EntityType<FluidShellProjectile> fluidShell = new EntityType<>(FluidShellProjectile::new, 0.8F, 0.8F);
        EntityType<FlakAutocannonProjectile> flak = new EntityType<>(FlakAutocannonProjectile::new, 0.2F, 0.2F);
        EntityType<MachineGunProjectile> bullet = new EntityType<>(MachineGunProjectile::new, 0.2F, 0.2F);
        entity("ap_shot", apShot);
        entity("he_shell", heShell);
        entity("bag_of_grapeshot", grapeshot);
        entity("fluid_shell", fluidShell);
        entity("flak_autocannon", flak);
        entity("machine_gun_bullet", bullet);
        for (String name : new String[] {"impact_fuze", "proximity_fuze", "powder_charge", "big_cartridge"}) {
            item(name, new Item(new Item.Properties()));
        }
        item("ap_shot", new BlockItem(new ProjectileBlock<>(apShot), new Item.Properties()));
        item("he_shell", new BlockItem(new ProjectileBlock<>(heShell), new Item.Properties()));
        item("fluid_shell", new BlockItem(new ProjectileBlock<>(fluidShell), new Item.Properties()));
        item("bag_of_grapeshot", new BlockItem(new ProjectileBlock<>(grapeshot), new Item.Properties()));
        item("flak_autocannon_round", new RoundItem(flak));
        item("machine_gun_round", new RoundItem(bullet));
    }

    private static void entity(String name, EntityType<?> type) {
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("createbigcannons", name), type);
    }

    private static void item(String name, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation("createbigcannons", name), item);
    }

    /** An autocannon round that makes a projectile of one type. */
    private static class RoundItem extends Item implements AutocannonAmmoItem {
        private final EntityType<? extends AbstractAutocannonProjectile> projectileType;

        RoundItem(EntityType<? extends AbstractAutocannonProjectile> projectileType) {
            super(new Item.Properties());
            this.projectileType = projectileType;
        }

        @Override
        public AbstractAutocannonProjectile getAutocannonProjectile(ItemStack stack, Level level) {
            return projectileType.m_20615_(level);
        }
    }
}

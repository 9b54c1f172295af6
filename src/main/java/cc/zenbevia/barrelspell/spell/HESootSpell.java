/*
 * Gives AbstractCbcCannonSpell the spell name he_soot and a projectile factory. createProjectile
 * builds the entity registered as createbigcannons:he_shell. When an item is registered as
 * createbigcannons:impact_fuze, it fits a single stack of that item as the shell's fuze.
 */
package cc.zenbevia.barrelspell.spell;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

import rbasamoyai.createbigcannons.munitions.big_cannon.AbstractBigCannonProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.FuzedBigCannonProjectile;

public class HESootSpell extends AbstractCbcCannonSpell {
    private static final ResourceLocation HE_SHELL_ID =
            ResourceLocation.fromNamespaceAndPath("createbigcannons", "he_shell");
    private static final ResourceLocation IMPACT_FUZE_ID =
            ResourceLocation.fromNamespaceAndPath("createbigcannons", "impact_fuze");

    public HESootSpell() {
        super("he_soot");
    }

    @Override
    protected AbstractBigCannonProjectile createProjectile(Level level) {
        EntityType<?> entityType = ForgeRegistries.ENTITY_TYPES.getValue(HE_SHELL_ID);
        if (entityType == null) {
            return null;
        }

        Entity entity = entityType.m_20615_(level);
        // Null is returned when the type is missing or builds something other than a
        // FuzedBigCannonProjectile, so setFuze is only reached on a fuzed shell.
        if (!(entity instanceof FuzedBigCannonProjectile projectile)) {
            return null;
        }

        Item impactFuze = ForgeRegistries.ITEMS.getValue(IMPACT_FUZE_ID);
        // A missing fuze item does not block the shot; the shell is then returned without setFuze
        // being called.
        if (impactFuze != null) {
            projectile.setFuze(new ItemStack(impactFuze));
        }
        return projectile;
    }
}

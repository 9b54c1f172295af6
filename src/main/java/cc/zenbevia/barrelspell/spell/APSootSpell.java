/*
 * Cannon spell whose projectile is the entity type registered as createbigcannons:ap_shot, created
 * anew in the given level on each cast. It returns null when that id is not registered or its
 * entity is not a big-cannon projectile, and the base cast then spawns nothing.
 */
package cc.zenbevia.barrelspell.spell;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

import rbasamoyai.createbigcannons.munitions.big_cannon.AbstractBigCannonProjectile;

public class APSootSpell extends AbstractCbcCannonSpell {
    private static final ResourceLocation AP_SHOT_ID = ResourceLocation.fromNamespaceAndPath("createbigcannons", "ap_shot");

    public APSootSpell() {
        super("ap_soot");
    }

    @Override
    protected AbstractBigCannonProjectile createProjectile(Level level) {
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(AP_SHOT_ID);
        if (type == null) {
            return null;
        }
        // The entity comes from the registry lookup, so the result depends on what the other mod
        // registered under that id.
        Entity entity = type.m_20615_(level);
        return entity instanceof AbstractBigCannonProjectile projectile ? projectile : null;
    }
}

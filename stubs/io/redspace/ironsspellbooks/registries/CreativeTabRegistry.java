// Stand-in for Iron's Spells 'n Spellbooks' CreativeTabRegistry: its creative tabs, made when the tab registry fills.
package io.redspace.ironsspellbooks.registries;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class CreativeTabRegistry {
    public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "irons_spellbooks");
    public static final RegistryObject<CreativeModeTab> EQUIPMENT_TAB = TABS.register("equipment", CreativeModeTab::new);

    private CreativeTabRegistry() {
    }
}

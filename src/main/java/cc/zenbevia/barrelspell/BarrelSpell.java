/*
 * Entry point for the mod, run once by the loader when it builds the mod. It registers network
 * messages and the spell and item registries on the mod event bus. Event handlers for three spells
 * are always placed on the game event bus, and the rest only when the related optional mods are
 * present, so handlers that depend on those mods are never registered without them. Client-only
 * aiming code is reached through DistExecutor and so is never invoked on a dedicated server.
 */
package cc.zenbevia.barrelspell;

import cc.zenbevia.barrelspell.client.AutoAimingClient;
import cc.zenbevia.barrelspell.network.ModNetwork;
import cc.zenbevia.barrelspell.registry.ModItems;
import cc.zenbevia.barrelspell.registry.ModSpells;
import cc.zenbevia.barrelspell.spell.AbsoluteLogisticsEvents;
import cc.zenbevia.barrelspell.spell.AutoAimingEvents;
import cc.zenbevia.barrelspell.spell.CreepingBarrageEvents;
import cc.zenbevia.barrelspell.spell.DefensiveFilmEvents;
import cc.zenbevia.barrelspell.spell.ElectronicSteelEvents;
import cc.zenbevia.barrelspell.spell.LoadGrenadeEvents;
import cc.zenbevia.barrelspell.spell.SetCbcAmmoEvents;
import cc.zenbevia.barrelspell.spell.SkywardGuardianEvents;
import cc.zenbevia.barrelspell.spell.SuppressBarrageEvents;

import com.mojang.logging.LogUtils;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(BarrelSpell.MODID)
public class BarrelSpell {
    public static final String MODID = "barrelspell";

    public static final Logger LOGGER = LogUtils.getLogger();

    public BarrelSpell() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        // Network setup runs before any event handler is registered, within the same constructor
        // call.
        ModNetwork.register();

        // Deferred registers must be attached to the mod bus during construction so their entries
        // are created when the registry events fire.
        ModSpells.SPELLS.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        modEventBus.addListener(ModItems::addCreative);

        MinecraftForge.EVENT_BUS.register(new ElectronicSteelEvents());
        MinecraftForge.EVENT_BUS.register(new DefensiveFilmEvents());
        MinecraftForge.EVENT_BUS.register(new SkywardGuardianEvents());

        // Barrage spells need at least one of the two mods; with neither loaded their handlers are
        // skipped.
        if (ModList.get().isLoaded("createbigcannons") || ModList.get().isLoaded("tacz")) {
            MinecraftForge.EVENT_BUS.register(new CreepingBarrageEvents());
            MinecraftForge.EVENT_BUS.register(new SuppressBarrageEvents());
        }

        if (ModList.get().isLoaded("tacz")) {
            MinecraftForge.EVENT_BUS.register(new AbsoluteLogisticsEvents());
            MinecraftForge.EVENT_BUS.register(new LoadGrenadeEvents());
            MinecraftForge.EVENT_BUS.register(new AutoAimingEvents());
            // The nested supplier keeps AutoAimingClient from being loaded unless the physical
            // side is the client; its overlay listener goes on the mod bus passed here.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> AutoAimingClient.register(modEventBus));
        }

        // Ammo setting bridges both mods, so it needs both loaded at once.
        if (ModList.get().isLoaded("tacz") && ModList.get().isLoaded("createbigcannons")) {
            MinecraftForge.EVENT_BUS.register(new SetCbcAmmoEvents());
        }

        LOGGER.info("BarrelSpell initialized");
    }
}

// Stand-in for Forge's mod loading: picks the side and the mods, constructs each @Mod class on its own mod bus,
// registers its @Mod.EventBusSubscriber classes, fills the registries and the creative tabs.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoading {
    /** The stand-ins of the mods this one builds on, by mod id; irons_spellbooks is always loaded. */
    private static final Map<String, String> STAND_IN_MODS = Map.of(
            "irons_spellbooks", "io.redspace.ironsspellbooks.StandInMod",
            "createbigcannons", "rbasamoyai.createbigcannons.StandInMod",
            "tacz", "com.tacz.guns.StandInMod");
    private static final Map<String, IEventBus> MOD_BUSES = new LinkedHashMap<>();
    private static Dist dist;

    private ModLoading() {
    }

    public static Dist dist() {
        return dist;
    }

    public static Map<String, IEventBus> modBuses() {
        return MOD_BUSES;
    }

    /** Loads modClass on the given side, after irons_spellbooks and the optional mods named. */
    public static void load(Dist side, Collection<String> optionalMods, Class<?> modClass) {
        if (dist != null) {
            throw new IllegalStateException("the game is already loaded");
        }
        dist = side;
        List<Class<?>> mods = new ArrayList<>();
        for (String modId : Stream.concat(Stream.of("irons_spellbooks"), optionalMods.stream()).distinct().toList()) {
            if (!STAND_IN_MODS.containsKey(modId)) {
                throw new IllegalArgumentException("no such optional mod: " + modId);
            }
            mods.add(classFor(STAND_IN_MODS.get(modId), modClass.getClassLoader()));
        }
        mods.add(modClass);
        ModList.get().add("minecraft");
        ModList.get().add("forge");
        mods.forEach(mod -> ModList.get().add(mod.getAnnotation(Mod.class).value()));
        // Vanilla's registries and entries exist before any mod is constructed.
        ForgeRegistries.ITEMS.getKeys();
        ForgeRegistry.of(Registries.CREATIVE_MODE_TAB).register(new ResourceLocation("minecraft", "combat"), new CreativeModeTab());

        // Only RegisterEvent, RegisterGuiOverlaysEvent and BuildCreativeModeTabContentsEvent reach
        // the mod buses; Forge also posts lifecycle events such as FMLCommonSetupEvent, whose
        // listeners never run here.
        mods.forEach(ModLoading::construct);
        for (ForgeRegistry<?> registry : ForgeRegistry.all()) {
            MOD_BUSES.values().forEach(bus -> bus.post(new RegisterEvent(registry)));
        }
        if (side == Dist.CLIENT) {
            MOD_BUSES.values().forEach(bus -> bus.post(new RegisterGuiOverlaysEvent()));
        }
        ForgeRegistry<CreativeModeTab> tabs = ForgeRegistry.of(Registries.CREATIVE_MODE_TAB);
        for (ResourceLocation id : tabs.getKeys()) {
            BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(tabs.getValue(id), ResourceKey.create(Registries.CREATIVE_MODE_TAB, id));
            MOD_BUSES.values().forEach(bus -> bus.post(event));
        }
    }

    private static Class<?> classFor(String name, ClassLoader loader) {
        try {
            return Class.forName(name, false, loader);
        } catch (ClassNotFoundException exception) {
            throw new IllegalStateException(exception);
        }
    }

    private static void construct(Class<?> modClass) {
        String modId = modClass.getAnnotation(Mod.class).value();
        IEventBus modBus = new IEventBus();
        MOD_BUSES.put(modId, modBus);
        FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(modBus));
        try {
            modClass.getDeclaredConstructor().newInstance();
        } catch (InvocationTargetException exception) {
            throw exception.getCause() instanceof RuntimeException runtime ? runtime : new IllegalStateException(exception.getCause());
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException(exception);
        } finally {
            FMLJavaModLoadingContext.set(null);
        }
        for (Class<?> type : classesBeside(modClass)) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && (subscriber.modid().isEmpty() || subscriber.modid().equals(modId))
                    && Arrays.asList(subscriber.value()).contains(dist)) {
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
            }
        }
    }

    /** The classes in the @Mod class's package and below, from the folder it was loaded from; loaded, not initialised. */
    private static List<Class<?>> classesBeside(Class<?> modClass) {
        try {
            Path root = Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
            Path packageDir = root.resolve(modClass.getPackageName().replace('.', '/'));
            if (!Files.isDirectory(packageDir)) {
                return List.of();
            }
            try (Stream<Path> files = Files.walk(packageDir)) {
                return files.filter(file -> file.toString().endsWith(".class")).sorted()
                        .map(file -> root.relativize(file).toString().replace('/', '.').replace(".class", ""))
                        .<Class<?>>map(name -> classFor(name, modClass.getClassLoader())).toList();
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        } catch (URISyntaxException exception) {
            throw new IllegalStateException(exception);
        }
    }
}

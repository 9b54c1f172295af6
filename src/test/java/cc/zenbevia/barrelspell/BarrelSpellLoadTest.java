/*
 * Tests which spells, items, network messages and event-listener classes BarrelSpell registers,
 * across five combinations of optional mods and side. Each case builds the expected set of "kind
 * name" strings from a fixed base plus the additions each mod or side brings. It then compares
 * that set with what Probe.load, run through IsolatedGame.call, collects after loading. The
 * comparison is exact, so a missing registration or an extra one both fail.
 */
package cc.zenbevia.barrelspell;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoading;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** Job 1: what BarrelSpell registers for each set of optional mods and each side. */
class BarrelSpellLoadTest {
    /**
     * '' is an empty mods string. The quoted 'createbigcannons,tacz' keeps its comma inside one
     * CSV column. Only the last case runs on a dedicated server.
     */
    @ParameterizedTest
    @CsvSource({"'',CLIENT", "createbigcannons,CLIENT", "tacz,CLIENT", "'createbigcannons,tacz',CLIENT", "'createbigcannons,tacz',DEDICATED_SERVER"})
    void registersWhatItsCodeNamesForEachCase(String mods, String side) throws Exception {
        // These are substring checks on the mods string, so the combined case sets both flags.
        boolean cbc = mods.contains("createbigcannons");
        boolean tacz = mods.contains("tacz");
        boolean client = side.equals("CLIENT");
        // This base part is expected in every case. It holds five spells, two items, the two
        // messages with ids 0 and 1, and three Forge-bus listener classes.
        List<String> expected = new ArrayList<>(List.of(
                "spell arrow_projection", "spell skyward_guardian", "spell electronic_steel", "spell defensive_film", "spell delete_data",
                "item efieldblockt", "item nem_lod", "message 0 LogisticsTimerPacket", "message 1 AutoAimingTimerPacket",
                "forge spell.ElectronicSteelEvents", "forge spell.DefensiveFilmEvents", "forge spell.SkywardGuardianEvents"));
        if (cbc) {
            for (String spell : List.of("ap_soot", "he_soot", "load_shooting", "shooting", "group_shoot", "creeping_barrage",
                    "creeping_iron_barrage", "creeping_fire_barrage", "creeping_costum_barrage", "suppress_barrage")) {
                expected.add("spell " + spell);
            }
            expected.add("item artillery_oper_manual");
        }
        // The two barrage listener classes are expected when either optional mod is present.
        if (cbc || tacz) {
            expected.addAll(List.of("forge spell.CreepingBarrageEvents", "forge spell.SuppressBarrageEvents"));
        }
        if (tacz) {
            for (String spell : List.of("creeping_rocket_barrage", "suppress_rocket_barrage", "abs_logistics", "load_grenade", "auto_aiming")) {
                expected.add("spell " + spell);
            }
            expected.addAll(List.of("forge spell.AbsoluteLogisticsEvents", "forge spell.LoadGrenadeEvents", "forge spell.AutoAimingEvents"));
        }
        // The set_*_shoot spells and their listener class are expected only when both mods are
        // loaded together.
        if (cbc && tacz) {
            expected.addAll(List.of("spell set_ap_shoot", "spell set_he_shoot", "forge spell.SetCbcAmmoEvents"));
        }
        // Client-only listeners are expected only in the CLIENT cases, and the auto-aiming client
        // listener only when tacz is also loaded.
        if (client) {
            expected.addAll(List.of("forge client.ClientLogisticsEvents", "mod client.AbsoluteLogisticsOverlay"));
            if (tacz) {
                expected.add("forge client.AutoAimingClient");
            }
        }
        // Both sides are TreeSets, so order and duplicates do not matter, but any extra entry
        // does.
        assertEquals(new TreeSet<>(expected), IsolatedGame.call(Probe.class, "load", mods, side));
    }

    public static final class Probe {
        public static TreeSet<String> load(String mods, String side) {
            // An empty mods string maps to no optional mods; otherwise the list is split on
            // commas, as the example driver does.
            ModLoading.load(Dist.valueOf(side), mods.isEmpty() ? List.of() : List.of(mods.split(",")), BarrelSpell.class);
            TreeSet<String> found = new TreeSet<>();
            // Only ids in BarrelSpell's own namespace are kept, so spells and items from the other
            // loaded mods stay out of the set.
            ForgeRegistry.of(SpellRegistry.SPELL_REGISTRY_KEY).getKeys().stream()
                    .filter(id -> id.getNamespace().equals(BarrelSpell.MODID)).forEach(id -> found.add("spell " + id.getPath()));
            ForgeRegistries.ITEMS.getKeys().stream()
                    .filter(id -> id.getNamespace().equals(BarrelSpell.MODID)).forEach(id -> found.add("item " + id.getPath()));
            SimpleChannel channel = NetworkRegistry.channel(new ResourceLocation(BarrelSpell.MODID, "main"));
            // Each message on the mod's "main" channel is recorded as its numeric id plus its
            // class's simple name, so both the order and the type of registration are checked.
            channel.messageIds().forEach(id -> found.add("message " + id + " " + channel.messageType(id).getSimpleName()));
            addOwners(found, "forge ", MinecraftForge.EVENT_BUS.listenerNames());
            addOwners(found, "mod ", ModLoading.modBuses().get(BarrelSpell.MODID).listenerNames());
            return found;
        }

        /** Keeps the mod's own classes that @SubscribeEvent methods were registered from. */
        private static void addOwners(TreeSet<String> found, String bus, List<String> listenerNames) {
            // Names must start with the mod's package and a dot. The prefix and the last dotted
            // segment are cut off. For example,
            // "cc.zenbevia.barrelspell.spell.DefensiveFilmEvents.onHurt" becomes
            // "spell.DefensiveFilmEvents"; several listener methods from one class collapse into
            // one entry in the set.
            String prefix = BarrelSpell.class.getPackageName() + ".";
            listenerNames.stream().filter(name -> name.startsWith(prefix))
                    .forEach(name -> found.add(bus + name.substring(prefix.length(), name.lastIndexOf('.'))));
        }
    }
}

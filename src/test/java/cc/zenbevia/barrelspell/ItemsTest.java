/*
 * Checks, through the Forge registries, the items the mod registers and what the creative tabs
 * list, in a game started as a dedicated server with createbigcannons loaded. Every item lookup
 * starts a fresh TestGame before reading the item registry by the mod's id. Spell books are
 * flattened into one string of spells with levels, slot count and attributes, so a single equality
 * covers a whole book.
 */
package cc.zenbevia.barrelspell;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.redspace.ironsspellbooks.item.UniqueSpellBook;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;
import io.redspace.ironsspellbooks.item.weapons.StaffItem;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

import org.junit.jupiter.api.Test;

/** Jobs 2-5: the creative tab and the items ModItems builds, with createbigcannons loaded. */
class ItemsTest {
    /**
     * Loads the game first so the lookup reads a registry the mod has just filled; the cast each
     * caller then makes decides which item type is expected.
     */
    private static Item item(String id) {
        load();
        return ForgeRegistries.ITEMS.getValue(new ResourceLocation(BarrelSpell.MODID, id));
    }

    private static void load() {
        new TestGame(Dist.DEDICATED_SERVER, "createbigcannons");
    }

    /**
     * Keeps the tab's order, so the equipment test checks the sequence of items as well as which
     * items are there.
     */
    private static List<String> tab(String id) {
        return ForgeRegistry.of(Registries.CREATIVE_MODE_TAB).getValue(new ResourceLocation(id)).getItems().stream()
                .map(stack -> stack.m_41720_().toString()).toList();
    }

    private static List<String> attributes(Stream<AttributeContainer> attributes) {
        // Gives one string per attribute, such as "irons_spellbooks:max_mana ADDITION 800.0", so
        // whole lists compare in order.
        return attributes.map(a -> a.attribute() + " " + a.operation() + " " + a.value()).toList();
    }

    private static String book(String id) {
        // A ClassCastException here means the id names an item that is not a UniqueSpellBook.
        UniqueSpellBook book = (UniqueSpellBook) item(id);
        // The result reads spells, then slots, then attributes, for example "[barrelspell:ap_soot
        // 1, ...] 3 [...]" for the manual.
        return book.getSpells().stream().map(spell -> spell.spell().get().getSpellId() + " " + spell.level()).toList()
                + " " + book.getSlots() + " " + attributes(book.getAttributes().stream());
    }

    /** Job 2: the equipment tab gets the manual, E-field Blockt and Nem Lod; another tab gets nothing. */
    @Test
    void equipmentTabHoldsTheItemsAndOtherTabsNothing() {
        // tab() does not start a game itself, so the registries are loaded here first.
        load();
        assertEquals(List.of("barrelspell:artillery_oper_manual", "barrelspell:efieldblockt", "barrelspell:nem_lod"),
                tab("irons_spellbooks:equipment"));
        assertEquals(List.of(), tab("minecraft:combat"));
    }

    /** Job 3: the Artillery Operation Manual. */
    @Test
    void artilleryOperManual() {
        assertEquals("[barrelspell:ap_soot 1, barrelspell:he_soot 1, barrelspell:group_shoot 1] 3 [irons_spellbooks:max_mana ADDITION 800.0, "
                + "irons_spellbooks:cooldown_reduction MULTIPLY_BASE 0.5, irons_spellbooks:mana_regen MULTIPLY_BASE 0.5, "
                + "irons_spellbooks:cast_time_reduction MULTIPLY_BASE 0.5]", book("artillery_oper_manual"));
    }

    /** Job 4: E-field Blockt. */
    @Test
    void efieldBlockt() {
        assertEquals("[barrelspell:skyward_guardian 1, barrelspell:defensive_film 1] 3 [irons_spellbooks:max_mana ADDITION 1000.0, "
                + "irons_spellbooks:mana_regen MULTIPLY_BASE 0.5, irons_spellbooks:cast_time_reduction MULTIPLY_BASE 0.5]", book("efieldblockt"));
    }

    /** Job 5: Nem Lod. */
    @Test
    void nemLod() {
        StaffItem staff = (StaffItem) item("nem_lod");
        assertEquals(1, staff.getMaxStackSize());
        assertEquals(19.0F, staff.getTier().damage());
        assertEquals(-2.9F, staff.getTier().speed());
        assertEquals(List.of("irons_spellbooks:spell_power MULTIPLY_BASE 5.0"), attributes(Stream.of(staff.getTier().attributes())));
    }
}

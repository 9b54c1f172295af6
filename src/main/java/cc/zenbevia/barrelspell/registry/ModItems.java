/*
 * Registers the mod's three items, two unique spell books and a staff, under the barrelspell
 * namespace and lists them in the equipment creative tab. Each item is built lazily by its
 * supplier when the deferred register fires. The books take spell holders from ModSpells, so the
 * manual is gated on the same createbigcannons check that gates its spells. addCreative then adds
 * whichever items exist to that one tab.
 */
package cc.zenbevia.barrelspell.registry;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellDataRegistryHolder;
import io.redspace.ironsspellbooks.item.UniqueSpellBook;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;
import io.redspace.ironsspellbooks.item.weapons.StaffItem;
import io.redspace.ironsspellbooks.item.weapons.StaffTier;
import io.redspace.ironsspellbooks.registries.CreativeTabRegistry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {
   /**
    * Entries are created when this register is processed, not when the class loads.
    */
   public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.f_256913_, "barrelspell");

   /**
    * Null without createbigcannons, because its book holds AP_SOOT, HE_SOOT and GROUP_SHOOT, which
    * ModSpells also leaves null then. Any use must null-check it, as addCreative does.
    */
   public static final RegistryObject<Item> ARTILLERY_OPER_MANUAL = isCbcLoaded() ? ITEMS.register("artillery_oper_manual", ModItems::artilleryOperManual) : null;

   public static final RegistryObject<Item> EFIELD_BLOCKT = ITEMS.register("efieldblockt", ModItems::efieldBlockt);

   /**
    * The staff is always registered. Its spell power modifier is 5.0 with MULTIPLY_BASE, which
    * adds five times the base value, so a base of 1.0 becomes 6.0.
    */
   public static final RegistryObject<Item> NEM_LOD = ITEMS.register(
           "nem_lod",
           () -> new StaffItem(
                   new Item.Properties().m_41487_(1),
                   new StaffTier(
                           19.0F,
                           -2.9F,
                           new AttributeContainer[]{
                                   new AttributeContainer(
                                           AttributeRegistry.SPELL_POWER,
                                           5.0,
                                           AttributeModifier.Operation.MULTIPLY_BASE
                                   )
                           }
                   )
           )
   );

   private ModItems() {
   }

   /**
    * This is called for every tab being built. It returns early unless the tab is the equipment
    * tab, then appends the items in this order.
    */
   public static void addCreative(BuildCreativeModeTabContentsEvent event) {
      if (!CreativeTabRegistry.EQUIPMENT_TAB.getKey().equals(event.getTabKey())) {
         return;
      }
      // Skipped when the manual was never registered, since calling get on a null field would
      // throw.
      if (ARTILLERY_OPER_MANUAL != null) {
         event.m_246326_(ARTILLERY_OPER_MANUAL.get());
      }
      event.m_246326_(EFIELD_BLOCKT.get());
      event.m_246326_(NEM_LOD.get());
   }

   private static Item artilleryOperManual() {
      // Every spell is at level 1. All three spells come from createbigcannons-gated entries, so
      // this supplier only runs when that mod is loaded.
      return new UniqueSpellBook(
              new SpellDataRegistryHolder[]{
                      new SpellDataRegistryHolder(ModSpells.AP_SOOT, 1),
                      new SpellDataRegistryHolder(ModSpells.HE_SOOT, 1),
                      new SpellDataRegistryHolder(ModSpells.GROUP_SHOOT, 1)
              },
              3
      ).withSpellbookAttributes(
              new AttributeContainer[]{
                      new AttributeContainer(AttributeRegistry.MAX_MANA, 800.0, AttributeModifier.Operation.ADDITION),
                      new AttributeContainer(AttributeRegistry.COOLDOWN_REDUCTION, 0.5, AttributeModifier.Operation.MULTIPLY_BASE),
                      new AttributeContainer(AttributeRegistry.MANA_REGEN, 0.5, AttributeModifier.Operation.MULTIPLY_BASE),
                      new AttributeContainer(AttributeRegistry.CAST_TIME_REDUCTION, 0.5, AttributeModifier.Operation.MULTIPLY_BASE)
              }
      );
   }

   private static Item efieldBlockt() {
      // Uses only spells that ModSpells registers unconditionally, so this book exists in every
      // setup.
      return new UniqueSpellBook(
              new SpellDataRegistryHolder[]{
                      new SpellDataRegistryHolder(ModSpells.SKYWARD_GUARDIAN, 1),
                      new SpellDataRegistryHolder(ModSpells.DEFENSIVE_FILM, 1)
              },
              3
      ).withSpellbookAttributes(
              new AttributeContainer[]{
                      new AttributeContainer(AttributeRegistry.MAX_MANA, 1000.0, AttributeModifier.Operation.ADDITION),
                      new AttributeContainer(AttributeRegistry.MANA_REGEN, 0.5, AttributeModifier.Operation.MULTIPLY_BASE),
                      new AttributeContainer(AttributeRegistry.CAST_TIME_REDUCTION, 0.5, AttributeModifier.Operation.MULTIPLY_BASE)
              }
      );
   }

   /**
    * Must check the same mod id as ModSpells, or the manual could be built around null spell
    * holders.
    */
   private static boolean isCbcLoaded() {
      return ModList.get().isLoaded("createbigcannons");
   }
}

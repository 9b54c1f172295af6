/*
 * Declares all of the mod's spells in one deferred register on the spell book registry under the
 * barrelspell namespace. Which spells exist is decided once, while the class initialises.
 * ARROW_PROJECTION, SKYWARD_GUARDIAN, ELECTRONIC_STEEL, DEFENSIVE_FILM and DELETE_DATA always
 * register. Ten spells need createbigcannons, five need tacz, and two need both. A spell whose
 * mods are missing is never registered, and its field stays null, so callers such as ModItems must
 * null-check or use the same gate.
 */
package cc.zenbevia.barrelspell.registry;

import cc.zenbevia.barrelspell.spell.APSootSpell;
import cc.zenbevia.barrelspell.spell.AbsoluteLogisticsSpell;
import cc.zenbevia.barrelspell.spell.ArrowProjectionSpell;
import cc.zenbevia.barrelspell.spell.AutoAimingSpell;
import cc.zenbevia.barrelspell.spell.CreepingBarrageSpell;
import cc.zenbevia.barrelspell.spell.CreepingCostumBarrageSpell;
import cc.zenbevia.barrelspell.spell.CreepingFireBarrageSpell;
import cc.zenbevia.barrelspell.spell.CreepingIronBarrageSpell;
import cc.zenbevia.barrelspell.spell.CreepingRocketBarrageSpell;
import cc.zenbevia.barrelspell.spell.DefensiveFilmSpell;
import cc.zenbevia.barrelspell.spell.DeleteDataSpell;
import cc.zenbevia.barrelspell.spell.ElectronicSteelSpell;
import cc.zenbevia.barrelspell.spell.GroupShootSpell;
import cc.zenbevia.barrelspell.spell.HESootSpell;
import cc.zenbevia.barrelspell.spell.LoadGrenadeSpell;
import cc.zenbevia.barrelspell.spell.LoadShootingSpell;
import cc.zenbevia.barrelspell.spell.SetApShootSpell;
import cc.zenbevia.barrelspell.spell.SetHeShootSpell;
import cc.zenbevia.barrelspell.spell.ShootingSpell;
import cc.zenbevia.barrelspell.spell.SkywardGuardianSpell;
import cc.zenbevia.barrelspell.spell.SuppressBarrageSpell;
import cc.zenbevia.barrelspell.spell.SuppressRocketBarrageSpell;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModSpells {
   /**
    * SPELLS must be declared first. Static initialisers run in textual order, and every field
    * below calls SPELLS.register, which would meet null if this moved lower.
    */
   public static final DeferredRegister<AbstractSpell> SPELLS = DeferredRegister.create(SpellRegistry.SPELL_REGISTRY_KEY, "barrelspell");
   /**
    * Method references defer building each spell object until the registry fires.
    */
   public static final RegistryObject<AbstractSpell> ARROW_PROJECTION = SPELLS.register("arrow_projection", ArrowProjectionSpell::new);
   public static final RegistryObject<AbstractSpell> SKYWARD_GUARDIAN = SPELLS.register("skyward_guardian", SkywardGuardianSpell::new);
   public static final RegistryObject<AbstractSpell> ELECTRONIC_STEEL = SPELLS.register("electronic_steel", ElectronicSteelSpell::new);
   public static final RegistryObject<AbstractSpell> DEFENSIVE_FILM = SPELLS.register("defensive_film", DefensiveFilmSpell::new);
   public static final RegistryObject<AbstractSpell> DELETE_DATA = SPELLS.register("delete_data", DeleteDataSpell::new);
   /**
    * From here on the ternary runs at class load. A false check skips register entirely, so the id
    * never enters the registry and the field is null.
    */
   public static final RegistryObject<AbstractSpell> AP_SOOT = isCbcLoaded() ? SPELLS.register("ap_soot", APSootSpell::new) : null;
   public static final RegistryObject<AbstractSpell> HE_SOOT = isCbcLoaded() ? SPELLS.register("he_soot", HESootSpell::new) : null;
   public static final RegistryObject<AbstractSpell> LOAD_SHOOTING = isCbcLoaded() ? SPELLS.register("load_shooting", LoadShootingSpell::new) : null;
   public static final RegistryObject<AbstractSpell> SHOOTING = isCbcLoaded() ? SPELLS.register("shooting", ShootingSpell::new) : null;
   public static final RegistryObject<AbstractSpell> GROUP_SHOOT = isCbcLoaded() ? SPELLS.register("group_shoot", GroupShootSpell::new) : null;
   /**
    * The four creeping barrage variants all share the createbigcannons gate.
    */
   public static final RegistryObject<AbstractSpell> CREEPING_BARRAGE = isCbcLoaded() ? SPELLS.register("creeping_barrage", CreepingBarrageSpell::new) : null;
   public static final RegistryObject<AbstractSpell> CREEPING_IRON_BARRAGE = isCbcLoaded() ? SPELLS.register("creeping_iron_barrage", CreepingIronBarrageSpell::new) : null;
   public static final RegistryObject<AbstractSpell> CREEPING_FIRE_BARRAGE = isCbcLoaded() ? SPELLS.register("creeping_fire_barrage", CreepingFireBarrageSpell::new) : null;
   public static final RegistryObject<AbstractSpell> CREEPING_COSTUM_BARRAGE = isCbcLoaded() ? SPELLS.register("creeping_costum_barrage", CreepingCostumBarrageSpell::new) : null;
   /**
    * Unlike the other creeping barrages, the rocket variant depends on tacz, not createbigcannons.
    */
   public static final RegistryObject<AbstractSpell> CREEPING_ROCKET_BARRAGE = isTaczLoaded() ? SPELLS.register("creeping_rocket_barrage", CreepingRocketBarrageSpell::new) : null;

   public static final RegistryObject<AbstractSpell> SUPPRESS_BARRAGE = isCbcLoaded() ? SPELLS.register("suppress_barrage", SuppressBarrageSpell::new) : null;
   /**
    * Same split as the creeping pair: the plain suppress barrage needs createbigcannons, and this
    * rocket version needs tacz.
    */
   public static final RegistryObject<AbstractSpell> SUPPRESS_ROCKET_BARRAGE = isTaczLoaded() ? SPELLS.register("suppress_rocket_barrage", SuppressRocketBarrageSpell::new) : null;

   /**
    * The registry id is abs_logistics, not the field name, so any lookup by id must use that
    * string.
    */
   public static final RegistryObject<AbstractSpell> ABSOLUTE_LOGISTICS = isTaczLoaded() ? SPELLS.register("abs_logistics", AbsoluteLogisticsSpell::new) : null;

   public static final RegistryObject<AbstractSpell> LOAD_GRENADE       = isTaczLoaded() ? SPELLS.register("load_grenade", LoadGrenadeSpell::new) : null;
   /**
    * Needs both mods. If either is absent, the field is null, even though the tacz-only spells
    * around it may exist.
    */
   public static final RegistryObject<AbstractSpell> SET_AP_SHOOT       = isCbcAndTaczLoaded() ? SPELLS.register("set_ap_shoot", SetApShootSpell::new) : null;
   public static final RegistryObject<AbstractSpell> SET_HE_SHOOT       = isCbcAndTaczLoaded() ? SPELLS.register("set_he_shoot", SetHeShootSpell::new) : null;
   public static final RegistryObject<AbstractSpell> AUTO_AIMING        = isTaczLoaded() ? SPELLS.register("auto_aiming", AutoAimingSpell::new) : null;

   private ModSpells() {
   }

   /**
    * ModList reflects the mods present at launch, so these answers stay fixed for the session. A
    * spell left out at startup cannot appear later.
    */
   private static boolean isCbcLoaded() {
      return ModList.get().isLoaded("createbigcannons");
   }

   private static boolean isTaczLoaded() {
      return ModList.get().isLoaded("tacz");
   }

   /**
    * Example: with tacz present but createbigcannons absent, this returns false. SET_AP_SHOOT and
    * SET_HE_SHOOT stay null, while the five tacz-only spells register.
    */
   private static boolean isCbcAndTaczLoaded() {
      return isCbcLoaded() && isTaczLoaded();
   }
}

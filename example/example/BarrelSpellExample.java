/*
 * A command-line driver loads BarrelSpell the way Forge would, with a chosen set of optional mods
 * and a chosen side, then acts out a scripted session in a one-player world. main first reads the
 * leading key=value options and loads the mods. When tacz is present it registers six guns in
 * TacZ's index, then prints what got registered. It then builds one instance and walks the
 * remaining words, using arity to cut off each action with its arguments. For each action it calls
 * run and then report. report prints only what changed since the previous report: the seen and
 * dead sets and the sounds, clientSounds, particles and packets counters act as cursors into lists
 * that only grow. The EntityJoinLevelEvent listener records each entity's description at the
 * moment it joins, so report shows a projectile's spawn position and motion even when it runs
 * ticks later.
 */
package example;

import cc.zenbevia.barrelspell.BarrelSpell;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.builder.GunItemBuilder;
import com.tacz.guns.api.item.gun.FireMode;
import com.tacz.guns.entity.EntityKineticBullet;
import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.pojo.data.gun.Bolt;
import com.tacz.guns.resource.pojo.data.gun.BulletData;
import com.tacz.guns.resource.pojo.data.gun.ExplosionData;
import com.tacz.guns.resource.pojo.data.gun.GunData;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.magic.SpellCasting;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.item.UniqueSpellBook;
import io.redspace.ironsspellbooks.item.weapons.StaffItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoading;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

import rbasamoyai.createbigcannons.munitions.AbstractCannonProjectile;
import rbasamoyai.createbigcannons.munitions.autocannon.AbstractAutocannonProjectile;
import rbasamoyai.createbigcannons.munitions.autocannon.flak.FlakAutocannonProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.FuzedBigCannonProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.fluid_shell.FluidShellProjectile;

/**
 * The host's part, and no more: loads BarrelSpell as Forge would with the optional mods named, makes a
 * world with one player, carries out the actions in order and prints what came of each.
 */
public final class BarrelSpellExample {
    /**
     * Printed when no actions are given, and appended to every argument error so a bad command
     * line shows the full syntax.
     */
    private static final String USAGE = """
            usage: [mods=createbigcannons,tacz] [side=client|server] ACTION...
              look YAW PITCH                 turn the player (yaw 0 looks along +z)
              hold ITEM [COUNT]              put a registered item in the main hand
              gun GUN                        put a loaded TaCZ gun in the main hand (tacz:rpg7, tacz:m320, tacz:rifle,
                                             tacz:inventory_rifle, tacz:shotgun, tacz:open_bolt_smg)
              load SHELL POWDER COUNT [POWER] fill the held item's Inventory: a shell in slot 0, powder in slot 1
              fill FLUID AMOUNT              fill the held fluid shell's BlockEntityTag
              slot N | drop                  select hotbar slot N | drop the held item
              place ENTITY X Y Z             place a living entity (minecraft:zombie, minecraft:armor_stand)
              block X Y Z                    place a solid block
              mana N | hurt N                set the player's mana | hurt the player by N
              cast SPELL                     cast barrelspell:SPELL
              tick N | fire | logout         run N ticks | fire the held gun | log the player out
              shoot X Y Z                    shoot an arrow from X Y Z at the player""";

    private final MinecraftServer server = new MinecraftServer();
    /**
     * Every place, block, shoot and report step works on this one overworld level.
     */
    private final ServerLevel level = server.overworld();
    private final ServerPlayer player;
    /**
     * Entities already reported. The constructor seeds it with whatever exists before any action,
     * so only entities created by an action print with a "+".
     */
    private final Set<Entity> seen = new HashSet<>();
    /**
     * Living entities already reported dead, so each death prints once and not again on later
     * reports.
     */
    private final Set<Entity> dead = new HashSet<>();
    /** Each entity as it was when it asked to join the level, with the server tick. */
    private final Map<Entity, String> joined = new HashMap<>();
    /**
     * This counter and the next three hold the size of each growing list at the last report.
     * report prints the sublist from that index to the end, then moves the counter to the new
     * size.
     */
    private int sounds;
    private int clientSounds;
    private int particles;
    private int packets;
    /**
     * The overlay fills last printed. It starts as an empty map, so the first non-empty set of
     * fills differs from it and gets printed.
     */
    private Map<String, ?> fills = Map.of();

    private BarrelSpellExample(Dist side) {
        // The player joins before the listener below is added, so the player is seeded into seen
        // rather than printed as a new entity.
        player = server.addPlayer("Steve");
        if (side == Dist.CLIENT) {
            // Only the client side gets a Minecraft instance; report's client-sound, overlay and
            // view lines depend on it existing.
            Minecraft.start(server, player);
        }
        seen.addAll(level.entities());
        // A later join event for the same entity overwrites its entry, so report shows the most
        // recent join.
        MinecraftForge.EVENT_BUS.addListener((EntityJoinLevelEvent event) ->
                joined.put(event.getEntity(), describe(event.getEntity()) + " at tick " + server.m_129921_()));
    }

    public static void main(String[] args) {
        List<String> actions = new ArrayList<>(Arrays.asList(args));
        List<String> mods = List.of();
        Dist side = Dist.CLIENT;
        // Options are read only while the leading words contain '='. The first word without '='
        // ends option parsing, and everything after it is treated as actions.
        while (!actions.isEmpty() && actions.get(0).contains("=")) {
            // The split limit of 2 keeps any further '=' inside the value.
            String[] option = actions.remove(0).split("=", 2);
            switch (option[0]) {
                // "mods=" with nothing after it means no optional mods. For example,
                // "mods=createbigcannons,tacz" gives the two-element list [createbigcannons,
                // tacz].
                case "mods" -> mods = option[1].isEmpty() ? List.of() : List.of(option[1].split(","));
                // Any value other than exactly "server" selects the client side, which is also the
                // default.
                case "side" -> side = option[1].equals("server") ? Dist.DEDICATED_SERVER : Dist.CLIENT;
                default -> throw new IllegalArgumentException(USAGE);
            }
        }
        // Loading must come first: the gun registration, the printed registries and the world
        // built below all read what this load set up.
        ModLoading.load(side, mods, BarrelSpell.class);
        if (ModList.get().isLoaded("tacz")) {
            // Guns are registered only when tacz loaded, since they go into TacZ's own index.
            registerGunPack();
        }
        printLoaded(side);
        // With no actions the usage is printed, the world is still built, and the loop below runs
        // zero times, so no report is printed.
        if (actions.isEmpty()) {
            System.out.println(USAGE);
        }
        BarrelSpellExample example = new BarrelSpellExample(side);
        // The index advances by one action word plus its arguments. For example, in "hold
        // minecraft:stone 5 tick 3", hold gets arity 2 because "5" is numeric, giving [hold,
        // minecraft:stone, 5]; the index becomes 3 and tick takes [tick, 3].
        for (int i = 0; i < actions.size(); ) {
            int arity = arity(actions, i);
            List<String> action = actions.subList(i, i + 1 + arity);
            System.out.println("> " + String.join(" ", action));
            // Each action is followed by its own report, so every printed change belongs to the
            // action echoed just above it.
            example.run(action.get(0), action.subList(1, action.size()));
            example.report();
            i += 1 + arity;
        }
    }

    /** The guns a gun pack would supply: ammo, capacity, bolt, feed, damage, speed in blocks/s, pellets, explosion. */
    public static void registerGunPack() {
        // The two explosive guns come first. The ids match those listed in USAGE. m320 has an open
        // bolt and uses inventory ammo, so loadedGun gives it dummy ammo and an empty barrel.
        gun("rpg7", "rpg_rocket", 1, Bolt.CLOSED_BOLT, false, new BulletData(20.0F, 60.0F, 1, new ExplosionData(true, 4.0F, 20.0F)));
        gun("m320", "40mm", 1, Bolt.OPEN_BOLT, true, new BulletData(15.0F, 40.0F, 1, new ExplosionData(true, 3.0F, 15.0F)));
        gun("rifle", "556x45", 30, Bolt.CLOSED_BOLT, false, new BulletData(6.0F, 400.0F, 1, null));
        gun("inventory_rifle", "762x39", 30, Bolt.CLOSED_BOLT, true, new BulletData(7.0F, 400.0F, 1, null));
        // The shotgun is the only gun with more than one pellet per shot, six in all.
        gun("shotgun", "12g", 6, Bolt.MANUAL_ACTION, false, new BulletData(30.0F, 300.0F, 6, null));
        gun("open_bolt_smg", "9mm", 40, Bolt.OPEN_BOLT, false, new BulletData(4.0F, 300.0F, 1, null));
    }

    /**
     * Both the gun id and its ammo id are placed in the tacz namespace, so "rifle" is registered
     * as tacz:rifle with ammo tacz:556x45.
     */
    private static void gun(String id, String ammo, int capacity, Bolt bolt, boolean inventoryAmmo, BulletData bullet) {
        TimelessAPI.registerGunIndex(new ResourceLocation("tacz", id),
                new CommonGunIndex(new GunData(new ResourceLocation("tacz", ammo), capacity, bolt, inventoryAmmo, bullet)));
    }

    /** How many arguments the action at index takes; the optional ones are those given as numbers. */
    private static int arity(List<String> actions, int index) {
        int arity = switch (actions.get(index)) {
            case "place" -> 4;
            case "shoot", "block" -> 3;
            // The optional POWER counts only if the fourth word after load is numeric. For
            // example, "load S P 3 7" gives arity 4, while "load S P 3 tick 1" gives arity 3.
            case "load" -> isNumber(actions, index + 4) ? 4 : 3;
            case "look", "fill" -> 2;
            // hold takes COUNT only when the second word after it looks like a number.
            case "hold" -> isNumber(actions, index + 2) ? 2 : 1;
            case "gun", "slot", "mana", "cast", "tick", "hurt" -> 1;
            case "fire", "drop", "logout" -> 0;
            default -> throw new IllegalArgumentException("unknown action " + actions.get(index) + "\n" + USAGE);
        };
        // The action's last argument sits at index + arity, so that index must exist. For example,
        // a lone "tick" in a one-word list gives 0 + 1 >= 1 and throws.
        if (index + arity >= actions.size()) {
            throw new IllegalArgumentException(actions.get(index) + " needs " + arity + " arguments\n" + USAGE);
        }
        return arity;
    }

    private static boolean isNumber(List<String> actions, int index) {
        // An index past the end counts as not a number. The pattern accepts any run of digits and
        // dots with an optional leading minus.
        return index < actions.size() && actions.get(index).matches("-?[0-9.]+");
    }

    private void run(String action, List<String> args) {
        switch (action) {
            case "look" -> {
                // The server player is turned first. When a client exists and this field is set,
                // the values read back from the server player are copied there, so report's view
                // line shows the same angles.
                player.m_146922_(Float.parseFloat(args.get(0)));
                player.m_146926_(Float.parseFloat(args.get(1)));
                if (Minecraft.m_91087_() != null && Minecraft.m_91087_().f_91074_ != null) {
                    Minecraft.m_91087_().f_91074_.m_146922_(player.m_146908_());
                    Minecraft.m_91087_().f_91074_.m_146926_(player.m_146909_());
                }
            }
            // COUNT defaults to 1. item() throws on an unknown id before any stack is made.
            case "hold" -> player.setMainHandItem(new ItemStack(item(args.get(0)), args.size() > 1 ? Integer.parseInt(args.get(1)) : 1));
            case "gun" -> player.setMainHandItem(loadedGun(new ResourceLocation(args.get(0))));
            case "load" -> load(args);
            // The fluid stack is written under the held stack's tag as BlockEntityTag then
            // FluidContent, the same nesting CbcSpellsTest's fluidShell builds, replacing any
            // earlier BlockEntityTag.
            case "fill" -> {
                CompoundTag content = new FluidStack(ForgeRegistries.FLUIDS.getValue(new ResourceLocation(args.get(0))),
                        Integer.parseInt(args.get(1))).writeToNBT(new CompoundTag());
                CompoundTag blockEntity = new CompoundTag();
                blockEntity.m_128365_("FluidContent", content);
                player.m_21205_().m_41784_().m_128365_("BlockEntityTag", blockEntity);
            }
            // The hotbar index is set directly, with no range check here.
            case "slot" -> player.m_150109_().selected = Integer.parseInt(args.get(0));
            case "drop" -> player.dropMainHandItem();
            case "place" -> {
                // The cast requires the named type to create a LivingEntity; a non-living type
                // fails here before anything is placed.
                LivingEntity entity = (LivingEntity) ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(args.get(0))).m_20615_(level);
                entity.m_6034_(Double.parseDouble(args.get(1)), Double.parseDouble(args.get(2)), Double.parseDouble(args.get(3)));
                level.m_7967_(entity);
            }
            case "block" -> level.setBlock(Integer.parseInt(args.get(0)), Integer.parseInt(args.get(1)), Integer.parseInt(args.get(2)), true);
            case "mana" -> MagicData.getPlayerMagicData(player).setMana(Float.parseFloat(args.get(0)));
            // The hurt call's return value is printed as the hurt taken.
            case "hurt" -> System.out.println("  hurt taken: " + player.m_6469_(new DamageSource("generic", null), Float.parseFloat(args.get(0))));
            case "cast" -> {
                // Spells are looked up under BarrelSpell's namespace, so "cast shooting" means the
                // shooting spell in that namespace. An unknown name prints "no such spell" instead
                // of casting, and a known one is cast at level 1 with its result printed.
                var spell = SpellRegistry.getSpell(new ResourceLocation(BarrelSpell.MODID, args.get(0)));
                System.out.println("  cast: " + (spell == null ? "no such spell" : SpellCasting.cast(player, spell, 1)));
            }
            case "tick" -> {
                // The server is ticked N times; zero or a negative N runs no ticks.
                for (int i = Integer.parseInt(args.get(0)); i > 0; i--) {
                    server.tick();
                }
            }
            case "fire" -> System.out.println("  fired: " + IGunOperator.fromLivingEntity(player).fire());
            case "shoot" -> {
                Arrow arrow = new Arrow(net.minecraft.world.entity.EntityType.ARROW, level);
                arrow.m_6034_(Double.parseDouble(args.get(0)), Double.parseDouble(args.get(1)), Double.parseDouble(args.get(2)));
                // The arrow is aimed along the vector from its own position to a point on the
                // player, with the fixed values 1.5 and 0.0 passed to the shot.
                var toPlayer = player.m_146892_().m_82546_(arrow.m_20182_());
                arrow.m_6686_(toPlayer.f_82479_, toPlayer.f_82480_, toPlayer.f_82481_, 1.5F, 0.0F);
                level.m_7967_(arrow);
            }
            case "logout" -> server.logout(player);
            // This branch is not reached from main, because arity already throws on an unknown
            // action name.
            default -> throw new IllegalArgumentException(USAGE);
        }
    }

    private static Item item(String id) {
        // An unknown id becomes an IllegalArgumentException naming the id, instead of a null item
        // reaching the ItemStack constructor.
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
        if (item == null) {
            throw new IllegalArgumentException("no such item: " + id);
        }
        return item;
    }

    /** A gun as a player would carry it: its magazine full, a round in the barrel, inventory guns with dummy ammo. */
    public static ItemStack loadedGun(ResourceLocation gunId) {
        // The stack is built in semi-automatic mode. Guns that use inventory ammo get dummy ammo
        // with both the current and the maximum amount set to capacity; the others get a full
        // magazine. For example, rifle has 30 rounds plus one in the barrel, open_bolt_smg has 40
        // rounds and an empty barrel, and m320 has 1 dummy round and an empty barrel.
        ItemStack stack = GunItemBuilder.create().setId(gunId).setFireMode(FireMode.SEMI).build();
        GunData data = TimelessAPI.getCommonGunIndex(gunId).orElseThrow(() -> new IllegalArgumentException("no such gun: " + gunId)).getGunData();
        // The built stack's item is used as an IGun to set its ammo state.
        IGun gun = (IGun) stack.m_41720_();
        if (data.isUseInventoryAmmo()) {
            gun.setDummyAmmoAmount(stack, data.getAmmoAmount());
            gun.setMaxDummyAmmoAmount(stack, data.getAmmoAmount());
        } else {
            gun.setCurrentAmmoCount(stack, data.getAmmoAmount());
        }
        gun.setBulletInBarrel(stack, data.getBolt() != Bolt.OPEN_BOLT);
        return stack;
    }

    private void load(List<String> args) {
        // The held stack's Inventory is replaced with a two-slot handler: one shell in slot 0, and
        // COUNT powder in slot 1. When POWER is given, it is stored as the powder stack's int tag
        // "Power", the layout CbcSpellsTest's loaded and cartridge helpers also build.
        ItemStackHandler inventory = new ItemStackHandler(2);
        inventory.setStackInSlot(0, new ItemStack(item(args.get(0))));
        ItemStack powder = new ItemStack(item(args.get(1)), Integer.parseInt(args.get(2)));
        if (args.size() > 3) {
            powder.m_41784_().m_128405_("Power", Integer.parseInt(args.get(3)));
        }
        inventory.setStackInSlot(1, powder);
        player.m_21205_().m_41784_().m_128365_("Inventory", inventory.serializeNBT());
    }

    private static void printLoaded(Dist side) {
        // Prints the loaded mod ids and side, then every registered spell key. Of the items, only
        // UniqueSpellBook and StaffItem instances are printed, with their properties. Every
        // creative tab is printed with its items.
        System.out.println("loaded " + ModList.get().getModIds() + " on " + side);
        System.out.println("spells: " + ForgeRegistry.of(SpellRegistry.SPELL_REGISTRY_KEY).getKeys());
        for (ResourceLocation id : ForgeRegistries.ITEMS.getKeys()) {
            Item item = ForgeRegistries.ITEMS.getValue(id);
            if (item instanceof UniqueSpellBook book) {
                System.out.println("item " + id + ": spell book, spells " + book.getSpells().stream().map(spell -> spell.spell().getId() + " " + spell.level()).toList()
                        + ", " + book.getSlots() + " slots, stack size " + book.getMaxStackSize() + ", " + book.getAttributes());
            } else if (item instanceof StaffItem staff) {
                System.out.println("item " + id + ": staff, stack size " + staff.getMaxStackSize() + ", damage " + staff.getTier().damage()
                        + ", speed " + staff.getTier().speed() + ", " + Arrays.toString(staff.getTier().attributes()));
            }
        }
        ForgeRegistry<net.minecraft.world.item.CreativeModeTab> tabs = ForgeRegistry.of(Registries.CREATIVE_MODE_TAB);
        tabs.getKeys().forEach(id -> System.out.println("creative tab " + id + ": " + tabs.getValue(id).getItems()));
    }

    /** What came of the last action: new entities, the player, the held item, sounds, particles, packets, overlays. */
    private void report() {
        for (Entity entity : level.entities()) {
            // seen.add is true only the first time an entity is met, so each new entity prints
            // once. It prints with its join-time description when one was recorded, and its
            // current state otherwise.
            if (seen.add(entity)) {
                System.out.println("  + " + joined.getOrDefault(entity, describe(entity)));
            }
            // Only living entities are checked, and dead.add keeps a death from printing on later
            // reports.
            if (entity instanceof LivingEntity living && !living.m_6084_() && dead.add(entity)) {
                System.out.println("  " + entity + " is dead");
            }
        }
        MagicData magic = MagicData.getPlayerMagicData(player);
        System.out.printf("  player: health %.2f, mana %.1f, hand %s%n", player.m_21223_(), magic.getMana(), player.m_21205_());
        // Only sounds played since the previous report are printed, then the cursor moves to the
        // end.
        level.getSounds().subList(sounds, level.getSounds().size()).forEach(sound -> System.out.println("  sound " + sound));
        sounds = level.getSounds().size();
        Map<String, Integer> counts = new TreeMap<>();
        // New particle sends are grouped by their options text and their counts summed. The
        // TreeMap prints the groups in sorted order. For example, two sends of the same options
        // with counts 3 and 5 print as "particles 8 x ...".
        level.getParticles().subList(particles, level.getParticles().size()).forEach(sent -> counts.merge(sent.options().toString(), sent.count(), Integer::sum));
        particles = level.getParticles().size();
        counts.forEach((options, count) -> System.out.println("  particles " + count + " x " + options));
        // DELIVERED is a single list held by SimpleChannel, so the packets counter indexes it the
        // same way the sound counter indexes the level's sounds.
        SimpleChannel.DELIVERED.subList(packets, SimpleChannel.DELIVERED.size()).forEach(packet ->
                System.out.println("  packet " + packet.channel() + " #" + packet.index() + " " + packet.message()));
        packets = SimpleChannel.DELIVERED.size();
        Minecraft minecraft = Minecraft.m_91087_();
        // This part runs only on the client side, where a Minecraft instance exists.
        if (minecraft != null) {
            List<?> played = minecraft.m_91106_().getPlayed();
            played.subList(clientSounds, played.size()).forEach(sound -> System.out.println("  client sound " + sound));
            clientSounds = played.size();
            // Overlays print only when the fill map differs from the last one printed. A copy is
            // stored so later changes to the GUI's own map do not change what is compared next
            // time. Empty entries are skipped.
            if (!minecraft.getGui().getLastFills().equals(fills)) {
                fills = Map.copyOf(minecraft.getGui().getLastFills());
                minecraft.getGui().getLastFills().forEach((overlay, drawn) -> {
                    if (!drawn.isEmpty()) {
                        System.out.println("  overlay " + overlay + ": " + drawn);
                    }
                });
            }
            if (minecraft.f_91074_ != null) {
                System.out.printf("  view: yaw %.2f, pitch %.2f%n", minecraft.f_91074_.m_146908_(), minecraft.f_91074_.m_146909_());
            }
        }
    }

    private static String describe(Entity entity) {
        // The base line holds position, motion and motion length to three decimals. Each
        // instanceof check below runs independently, so an entity matching several types gets
        // every matching part; a fuzed big-cannon shell, for example, gets both the charge part
        // and the fuze part.
        StringBuilder out = new StringBuilder(entity + " at " + entity.m_20182_() + " motion " + entity.m_20184_()
                + String.format(" (speed %.3f)", entity.m_20184_().m_82553_()));
        // The owner is appended only when the projectile has one.
        if (entity instanceof Projectile projectile && projectile.m_19749_() != null) {
            out.append(" owner ").append(projectile.m_19749_());
        }
        if (entity instanceof AbstractArrow arrow) {
            out.append(" damage ").append(arrow.getBaseDamage()).append(" critical ").append(arrow.isCritArrow()).append(" pickup ").append(arrow.f_36705_);
        }
        if (entity instanceof AbstractCannonProjectile cannon) {
            out.append(" charge ").append(cannon.getChargePower()).append(" orientation ").append(cannon.getOrientation())
                    .append(" untouchable ").append(cannon.getUntouchables());
        }
        if (entity instanceof FuzedBigCannonProjectile fuzed) {
            out.append(" fuze ").append(fuzed.getFuze());
        }
        if (entity instanceof FlakAutocannonProjectile flak) {
            out.append(" fuze ").append(flak.getFuze());
        }
        if (entity instanceof FluidShellProjectile fluidShell) {
            out.append(" fluid ").append(fluidShell.getFluidStack().fluid()).append(" ").append(fluidShell.getFluidStack().amount());
        }
        if (entity instanceof AbstractAutocannonProjectile round) {
            out.append(" lifetime ").append(round.getLifetime()).append(" tracer ").append(round.isTracer());
        }
        if (entity instanceof EntityKineticBullet bullet) {
            out.append(" ammo ").append(bullet.getAmmoId()).append(" gun ").append(bullet.getGunId())
                    .append(" damage ").append(bullet.getDamage()).append(" explosion ").append(bullet.getExplosionData());
        }
        if (entity instanceof ItemEntity item) {
            out.append(" item ").append(item.m_32055_());
        }
        return out.toString();
    }
}

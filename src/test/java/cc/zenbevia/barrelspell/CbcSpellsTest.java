/*
 * Tests the spells that need Create Big Cannons, each in a fresh dedicated-server game. A test
 * casts a spell and inspects the cannon projectiles it spawns. shot checks a single projectile
 * fired ahead of the player along the look. barrage runs a creeping barrage on a target placed at
 * (0, 0, 30): its first row lands 60 ticks after the cast, and one grid row follows at each
 * interval. costumCopies starts one caster per held item and collects each caster's first row.
 * Other tests cover refusals, fluid shell data, caster death, server shutdown and rows that catch
 * up when their level lags.
 */
package cc.zenbevia.barrelspell;

import static io.redspace.ironsspellbooks.api.magic.SpellCasting.Result.CAST;
import static io.redspace.ironsspellbooks.api.magic.SpellCasting.Result.REFUSED;
import static io.redspace.ironsspellbooks.api.magic.SpellCasting.Result.STARTED;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.capabilities.magic.PlayerRecasts;
import io.redspace.ironsspellbooks.capabilities.magic.RecastInstance;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

import rbasamoyai.createbigcannons.munitions.AbstractCannonProjectile;
import rbasamoyai.createbigcannons.munitions.autocannon.AbstractAutocannonProjectile;
import rbasamoyai.createbigcannons.munitions.autocannon.flak.FlakAutocannonProjectile;
import rbasamoyai.createbigcannons.munitions.autocannon.bullet.MachineGunProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.FuzedBigCannonProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.fluid_shell.EndFluidStack;
import rbasamoyai.createbigcannons.munitions.big_cannon.fluid_shell.FluidShellProjectile;

/** Jobs 11-20: the spells that need Create Big Cannons, and the rules they rest on. */
class CbcSpellsTest {
    private static TestGame game() {
        return new TestGame(Dist.DEDICATED_SERVER, "createbigcannons");
    }

    /**
     * A fixed turn and upward tilt make the look vector non-axial, so the position and motion
     * checks in shot cover all three components.
     */
    private static TestGame aimed() {
        TestGame g = game();
        g.player.m_146922_(30.0F);
        g.player.m_146926_(-20.0F);
        return g;
    }

    /** Job 11: ap_soot fires one AP shot after its 20-tick cast. */
    @Test
    void apSoot() {
        TestGame g = aimed();
        // STARTED means the spell has a cast time. Nothing appears during the first 19 ticks, and
        // the shot appears on the 20th.
        assertEquals(STARTED, g.cast("ap_soot"));
        g.tick(19);
        assertEquals(List.of(), shells(g.level));
        g.tick(1);
        // One AP shot, spawned 2 blocks ahead along the look, with speed 8 and charge 8.
        shot(g, 1, "ap_shot", 2.0, 8.0F, 8.0F);
    }

    /** Job 12: he_soot fires one HE shell fitted with an impact fuze. */
    @Test
    void heSoot() {
        TestGame g = aimed();
        g.cast("he_soot");
        g.tick(20);
        assertSame(item("impact_fuze"), ((FuzedBigCannonProjectile) shot(g, 1, "he_shell", 2.0, 8.0F, 8.0F)).getFuze().m_41720_());
    }

    /** Job 13: group_shoot fires one grapeshot bag at once. */
    @Test
    void groupShoot() {
        TestGame g = aimed();
        // CAST means the spell fires at once, with no ticks needed before the check.
        assertEquals(CAST, g.cast("group_shoot"));
        shot(g, 1, "bag_of_grapeshot", 2.0, 4.0F, 4.0F);
    }

    /** Job 14: shooting fires one machine-gun round turned along the look, and plays its sound. */
    @Test
    void shooting() {
        TestGame g = aimed();
        assertEquals(CAST, g.cast("shooting"));
        // The machine-gun round spawns 1.2 blocks ahead, with speed 10 and charge 8.
        MachineGunProjectile round = (MachineGunProjectile) shot(g, 1, "machine_gun_bullet", 1.2, 10.0F, 8.0F);
        Vec3 look = g.player.m_20252_(1.0F);
        assertEquals(List.of(180, false), List.of(round.getLifetime(), round.isTracer()));
        // The round's two angles must match atan2 of the look's components converted to degrees,
        // within 0.001.
        assertEquals(Math.toDegrees(Math.atan2(look.f_82479_, look.f_82481_)), round.m_146908_(), 1e-3);
        assertEquals(Math.toDegrees(Math.atan2(look.f_82480_, look.m_165924_())), round.m_146909_(), 1e-3);
        // The level must have played exactly this one sound, with these values, during the whole
        // test.
        assertEquals(List.of(new Level.PlayedSound(SoundEvents.f_11847_, g.player.m_20182_(), 1.0F, 1.8F)), g.level.getSounds());
    }

    /** Job 15: load_shooting loads 6 recasts for 80 ticks, each firing one flak round; then a new load. */
    @Test
    void loadShooting() {
        TestGame g = aimed();
        PlayerRecasts recasts = MagicData.getPlayerMagicData(g.player).getPlayerRecasts();
        assertEquals(STARTED, g.cast("load_shooting"));
        g.tick(20);
        assertEquals(List.of(), shells(g.level));
        RecastInstance load = recasts.getRecast("barrelspell:load_shooting");
        // After the 20-tick cast the load exists but has fired nothing. It holds 6 recasts and 80
        // ticks to live.
        assertEquals(List.of(6, 80), List.of(load.getRemainingRecasts(), load.getTicksToLive()));
        for (int i = 1; i <= 6; i++) {
            // Each recast fires at once, and the i-th recast leaves i flak rounds in the level,
            // each with speed 10, charge 4 and a proximity fuze.
            assertEquals(CAST, g.cast("load_shooting"));
            FlakAutocannonProjectile round = (FlakAutocannonProjectile) shot(g, i, "flak_autocannon", 1.2, 10.0F, 4.0F);
            assertSame(item("proximity_fuze"), round.getFuze().m_41720_());
            assertEquals(List.of(1, 180, true), List.of(round.getFuze().m_41783_().m_128451_("DetonationDistance"), round.getLifetime(), round.isTracer()));
        }
        // With all six recasts used, casting again starts a new load. Its 20 cast ticks plus 80
        // ticks to live mean the recast exists at tick 99 and is gone at tick 100, having fired
        // nothing more.
        assertEquals(STARTED, g.cast("load_shooting"));
        g.tick(99);
        assertEquals(6, shells(g.level).size());
        assertNotNull(recasts.getRecast("barrelspell:load_shooting"));
        g.tick(1);
        assertNull(recasts.getRecast("barrelspell:load_shooting"));
        // The sound order is one load sound, six firing sounds, then the second load's sound.
        assertEquals(List.of(SoundEvents.f_11841_, SoundEvents.f_11913_, SoundEvents.f_11913_, SoundEvents.f_11913_, SoundEvents.f_11913_,
                SoundEvents.f_11913_, SoundEvents.f_11913_, SoundEvents.f_11841_), g.level.getSounds().stream().map(Level.PlayedSound::sound).toList());
    }

    /** Job 16: creeping_barrage brings 50 impact-fuzed HE shells down on the grid round the target. */
    @Test
    void creepingBarrage() {
        TestGame g = game();
        // The grid has 5 columns, a 10-tick interval, 7-block cells, an 18-block back offset and
        // power 8. Ten rows give 50 impact-fuzed HE shells.
        barrage(g, "creeping_barrage", "he_shell", 5, 10, 7.0, 18.0, 8.0F)
                .forEach(shell -> assertSame(item("impact_fuze"), ((FuzedBigCannonProjectile) shell).getFuze().m_41720_()));
    }

    /** Job 17: creeping_iron_barrage brings 70 grapeshot bags down on its grid. */
    @Test
    void creepingIronBarrage() {
        // 7 columns across 10 rows give 70 bags, with a 5-tick interval and power 3.
        assertEquals(70, barrage(game(), "creeping_iron_barrage", "bag_of_grapeshot", 7, 5, 4.0, 24.0, 3.0F).size());
    }

    /** Job 18: creeping_fire_barrage brings 50 fluid shells of 2000 lava with a proximity fuze at 8 down on its grid. */
    @Test
    void creepingFireBarrage() {
        // Each of the 50 shells must carry 2000 lava with an empty tag and a proximity fuze whose
        // DetonationDistance is 8.
        for (AbstractCannonProjectile shell : barrage(game(), "creeping_fire_barrage", "fluid_shell", 5, 5, 7.0, 18.0, 8.0F)) {
            FluidShellProjectile fluidShell = (FluidShellProjectile) shell;
            assertEquals(new EndFluidStack(Fluids.f_76195_, 2000, new CompoundTag()), fluidShell.getFluidStack());
            assertSame(item("proximity_fuze"), fluidShell.getFuze().m_41720_());
            assertEquals(8, fluidShell.getFuze().m_41783_().m_128451_("DetonationDistance"));
        }
    }

    /** Job 19: creeping_costum_barrage fires 50 copies of the loaded shell at twice its powder. */
    @Test
    void creepingCostumBarrage() {
        TestGame g = game();
        // The held HE shell's Inventory holds an HE shell and 3 powder charges, so every copy
        // flies at twice 3, power 6.
        g.player.setMainHandItem(loaded(stack("he_shell", 1), stack("powder_charge", 3)));
        barrage(g, "creeping_costum_barrage", "he_shell", 5, 5, 7.0, 18.0, 6.0F);
    }

    /** Job 20: suppress_barrage drops 64 HE shells straight down within 12 blocks of the target over 640 ticks, its ring every 2nd tick. */
    @Test
    void suppressBarrage() {
        TestGame g = game();
        // The solid floor at y = -1 covers x from -14 to 14 and z from 16 to 44, which contains
        // the 12-block circle around the target with room to spare.
        for (int x = -14; x <= 14; x++) {
            for (int z = 16; z <= 44; z++) {
                g.level.setBlock(x, -1, z, true);
            }
        }
        g.place(0.0, 0.0, 30.0);
        assertEquals(STARTED, g.cast("suppress_barrage"));
        // After 59 ticks the loop's first tick, t = 0, is the 60th tick after the cast.
        g.tick(59);
        for (int t = 0; t < 660; t++) {
            int sent = g.level.getParticles().size();
            g.tick(1);
            List<ServerLevel.SentParticles> ring = g.level.getParticles().subList(sent, g.level.getParticles().size());
            // Each even t below 640 adds a ring of exactly 76 particles, each 12 blocks from the
            // target in the horizontal plane; odd ticks and later ticks add none.
            assertEquals(t < 640 && t % 2 == 0 ? 76 : 0, ring.size());
            ring.forEach(particle -> assertEquals(12.0, Math.hypot(particle.position().f_82479_, particle.position().f_82481_ - 30.0), 1e-9));
            List<AbstractCannonProjectile> shells = shells(g.level);
            // One shell falls every 10 ticks starting at t = 0 and stops at 64. For example, t =
            // 25 has 3 shells, and t = 630 reaches the 64th.
            assertEquals(Math.min(t / 10 + 1, 64), shells.size());
            AbstractCannonProjectile shell = shells.get(shells.size() - 1);
            // The newest shell is inspected only on the tick it was dropped. It starts at y 56, no
            // more than 12 blocks from the target horizontally, moving straight down at 8.
            if (t % 10 == 0 && t < 640) {
                assertEquals("he_shell", id(shell));
                assertEquals(56.0, shell.m_20186_(), 1e-9);
                assertTrue(Math.hypot(shell.m_20185_(), shell.m_20189_() - 30.0) <= 12.0);
                near(new Vec3(0.0, -8.0, 0.0), shell.m_20184_(), 1e-9);
                assertEquals(8.0F, shell.getChargePower());
                assertSame(g.player, shell.m_19749_());
                assertSame(item("impact_fuze"), ((FuzedBigCannonProjectile) shell).getFuze().m_41720_());
            }
        }
    }

    /** Barrage end: a creeping barrage stops when its caster dies, while another caster's goes on. */
    @Test
    void barrageStopsWhenItsCasterDies() {
        TestGame g = game();
        // The second caster stands at x = 5 with an empty hand and 1000 mana, and starts the same
        // barrage on the same tick as the player.
        LivingEntity other = caster(g, 5.0, ItemStack.f_41583_);
        g.cast("creeping_barrage");
        g.cast(other, "creeping_barrage");
        g.tick(70);
        g.player.m_6469_(new DamageSource("generic", null), 100.0F);
        g.tick(100);
        // Rows land at ticks 60 and 70 before the player dies, so the player owns 2 × 5 = 10
        // shells. The other caster's rows run through tick 150, all within the 170 ticks, for 50
        // shells.
        assertEquals(10, shells(g.level).stream().filter(shell -> shell.m_19749_() == g.player).count());
        assertEquals(50, shells(g.level).stream().filter(shell -> shell.m_19749_() == other).count());
    }

    /** Barrage end: a barrage still running when the server stops does not go on in the next world of the same game. */
    @Test
    void barrageEndsWithTheServer() {
        TestGame g = game();
        g.place(0.0, 0.0, 30.0);
        g.cast("suppress_barrage");
        g.tick(100);
        // The second game below, in the same test run, must start with no barrage carried over
        // from this stopped server: 700 ticks yield no particles and no shells.
        g.server.stop();
        TestGame next = game();
        next.tick(700);
        assertEquals(0, next.level.getParticles().size());
        assertEquals(0, shells(next.level).size());
    }

    /** Row timing: rows follow the server's tick count; a barrage waits while its level does not tick, then fires the missed rows together. */
    @Test
    void barrageRowsFollowTheServerClockAndCatchUp() {
        TestGame g = game();
        // The nether level is ticked only by explicit calls, which lets the test hold it back
        // while the server keeps counting ticks.
        ServerLevel nether = new ServerLevel(g.server, ResourceKey.create(Level.DIMENSION_REGISTRY, new ResourceLocation("minecraft", "the_nether")));
        LivingEntity caster = EntityType.ZOMBIE.m_20615_(nether);
        nether.m_7967_(caster);
        MagicData.getPlayerMagicData(caster).setMana(1000.0F);
        assertEquals(STARTED, g.cast(caster, "creeping_barrage"));
        for (int i = 0; i < 80; i++) {
            nether.tick();
        }
        assertEquals(5, shells(nether).size());
        // Twenty-five server ticks pass two more row times while the nether stays still, so
        // nothing new is fired there. Its next tick fires both missed rows at once: 5 + 2 × 5 =
        // 15. The overworld gets none.
        g.tick(25);
        assertEquals(5, shells(nether).size());
        nether.tick();
        assertEquals(15, shells(nether).size());
        assertEquals(List.of(), shells(g.level));
    }

    /** Job 19 refusals: no supported shell in hand (or in the Inventory's slot 0) refuses; a shell gone by the cast's end fires nothing. */
    @Test
    void costumBarrageRefusals() {
        TestGame g = game();
        // The refused hands are: empty, a fuze, an HE shell whose Inventory slot 0 is empty, and
        // one whose slot 0 holds powder. The loaded hands are HE shells themselves, so the
        // Inventory's slot 0 decides the copy rather than the held item.
        for (ItemStack hand : List.of(ItemStack.f_41583_, stack("impact_fuze", 1), loaded(ItemStack.f_41583_, stack("powder_charge", 2)),
                loaded(stack("powder_charge", 1), ItemStack.f_41583_))) {
            g.player.setMainHandItem(hand);
            assertEquals(REFUSED, g.cast("creeping_costum_barrage"));
        }
        g.player.setMainHandItem(stack("he_shell", 1));
        assertEquals(STARTED, g.cast("creeping_costum_barrage"));
        // The shell is taken away after the cast starts, so by the time the cast ends nothing is
        // left to copy; 120 ticks pass with no shells.
        g.player.setMainHandItem(ItemStack.f_41583_);
        g.tick(120);
        assertEquals(List.of(), shells(g.level));
    }

    /** Job 19 powder rules: autocannon rounds fly at 9 with the round's tracer; shells at twice their powder (count, Power tag, else 1; at most 32), 1 at least. */
    @Test
    void costumBarrageCopiesFlyByKind() {
        TestGame g = game();
        ItemStack tracer = stack("flak_autocannon_round", 1);
        tracer.m_41784_().m_128379_("Tracer", true);
        ItemStack apShot = stack("ap_shot", 1);
        List<ItemStack> hands = List.of(stack("machine_gun_round", 1), tracer, stack("ap_shot", 1),
                loaded(apShot, stack("powder_charge", 3)), loaded(apShot, stack("powder_charge", 40)), loaded(apShot, cartridge(5)),
                loaded(apShot, cartridge(50)), loaded(apShot, stack("big_cartridge", 1)), loaded(apShot, stack("impact_fuze", 5)),
                loaded(apShot, ItemStack.f_41583_));
        List<String> types = List.of("machine_gun_bullet", "flak_autocannon", "ap_shot");
        // The powers match the hands in order. The two autocannon rounds get 4. A bare AP shot
        // gets 1. Three charges give 6; 40 charges are capped at 32 and give 64. A cartridge with
        // Power 5 gives 10, and Power 50 gives 64. A cartridge without the tag gives 2, five fuzes
        // give 2, and an empty powder slot gives 1.
        float[] power = {4.0F, 4.0F, 1.0F, 6.0F, 64.0F, 10.0F, 64.0F, 2.0F, 2.0F, 1.0F};
        List<List<AbstractCannonProjectile>> fired = costumCopies(g, hands);
        for (int i = 0; i < hands.size(); i++) {
            for (AbstractCannonProjectile copy : fired.get(i)) {
                // Hands from index 2 on hold an AP shot, either directly or in Inventory slot 0,
                // so they all share the ap_shot type.
                assertEquals(types.get(Math.min(i, 2)), id(copy));
                assertEquals(power[i], copy.getChargePower());
                // Autocannon copies fly at 9 whatever their charge; shells fly at a speed equal to
                // their charge.
                assertEquals(i < 2 ? 9.0 : power[i], copy.m_20184_().m_82553_(), 1e-6);
                if (copy instanceof AbstractAutocannonProjectile round) {
                    assertEquals(List.of(100, i == 1), List.of(round.getLifetime(), round.isTracer()));
                }
            }
        }
    }

    /** Job 19 fluid layouts: fluid shell copies keep FluidContent's fluid, read as a Forge FluidStack or a CBC EndFluidStack, also from the Inventory; none without it. */
    @Test
    void costumBarrageFluidLayouts() {
        TestGame g = game();
        CompoundTag data = new CompoundTag();
        data.putString("k", "v");
        FluidStack forge = new FluidStack(Fluids.f_76195_, 1500);
        forge.getOrCreateTag().putString("k", "v");
        // The tag holds an EndFluidStack layout plus a FluidName key naming water. The expected
        // result is still 300 lava, so the EndFluidStack fields decide the fluid.
        CompoundTag unknownThenEnd = new EndFluidStack(Fluids.f_76195_, 300, data).writeTag(new CompoundTag());
        unknownThenEnd.putString("FluidName", "minecraft:water");
        List<ItemStack> hands = List.of(fluidShell(forge.writeToNBT(new CompoundTag())),
                fluidShell(new EndFluidStack(Fluids.f_76195_, 700, data).writeTag(new CompoundTag())), fluidShell(unknownThenEnd),
                stack("fluid_shell", 1), loaded(fluidShell(forge.writeToNBT(new CompoundTag())), stack("powder_charge", 2)));
        List<EndFluidStack> fluids = List.of(new EndFluidStack(Fluids.f_76195_, 1500, data), new EndFluidStack(Fluids.f_76195_, 700, data),
                new EndFluidStack(Fluids.f_76195_, 300, data), EndFluidStack.EMPTY, new EndFluidStack(Fluids.f_76195_, 1500, data));
        List<List<AbstractCannonProjectile>> fired = costumCopies(g, hands);
        for (int i = 0; i < hands.size(); i++) {
            for (AbstractCannonProjectile copy : fired.get(i)) {
                assertEquals(fluids.get(i), ((FluidShellProjectile) copy).getFluidStack());
                // Only the loaded hand has powder, 2 charges, so its copies get charge 4; the rest
                // get 1.
                assertEquals(i == 4 ? 4.0F : 1.0F, copy.getChargePower());
            }
        }
    }

    private static List<AbstractCannonProjectile> barrage(TestGame g, String spell, String type, int columns, int interval,
                                                         double cell, double back, float power) {
        g.place(0.0, 0.0, 30.0);
        assertEquals(STARTED, g.cast(spell));
        List<AbstractCannonProjectile> all = new ArrayList<>();
        for (int row = 0; row < 10; row++) {
            // The first row needs 59 + 1 ticks, and each later row needs interval - 1 + 1. The
            // check between the two ticks shows that no row lands a tick early.
            g.tick(row == 0 ? 59 : interval - 1);
            assertEquals(all, shells(g.level));
            g.tick(1);
            List<AbstractCannonProjectile> shells = shells(g.level);
            Set<String> cells = new HashSet<>();
            Set<String> want = new HashSet<>();
            for (AbstractCannonProjectile shell : shells.subList(all.size(), shells.size())) {
                Vec3 motion = shell.m_20184_();
                // Each shell's straight-line path is extended to the plane y = 2 by scaling its
                // motion by (2 - y) / motion.y. The hit point and the spawn offset from it
                // identify its cell.
                Vec3 hit = shell.m_20182_().m_82549_(motion.m_82490_((2.0 - shell.m_20186_()) / motion.f_82480_));
                cells.add(key(hit) + key(shell.m_20182_().m_82546_(hit)));
                assertEquals(type, id(shell));
                assertEquals(power, shell.getChargePower());
                assertEquals(power, motion.m_82553_(), 1e-6);
                assertSame(g.player, shell.m_19749_());
            }
            for (int column = 0; column < columns; column++) {
                // Column x is (column - (columns - 1) / 2) × -cell, and z is 30 + (row - 4.5) ×
                // cell. For example, with 5 columns, 7-block cells, row 0 and column 0, the hit is
                // (14, 2, -1.5). Its offset is (0, 56, -back), and each later column and row
                // shifts that offset by 0.45 in y and -0.35 in z.
                want.add(key(new Vec3((column - (columns - 1) / 2.0) * -cell, 2.0, 30.0 + (row - 4.5) * cell))
                        + key(new Vec3(0.0, 56.0 + 0.45 * column, -back - 0.35 * row)));
            }
            assertEquals(columns, shells.size() - all.size());
            assertEquals(want, cells);
            all = shells;
        }
        // Two more intervals pass, and any eleventh row would fail this check.
        g.tick(2 * interval);
        assertEquals(all, shells(g.level));
        return all;
    }

    private static AbstractCannonProjectile shot(TestGame g, int count, String type, double ahead, float speed, float charge) {
        // The count-th cannon projectile in the level's order is checked. It must sit ahead blocks
        // beyond the player point along the look, move within 0.1 of look × speed, and point along
        // the look, with the player as both owner and an untouchable.
        List<AbstractCannonProjectile> shells = shells(g.level);
        assertEquals(count, shells.size());
        AbstractCannonProjectile shot = shells.get(count - 1);
        Vec3 look = g.player.m_20252_(1.0F);
        assertEquals(type, id(shot));
        near(g.player.m_146892_().m_82549_(look.m_82490_(ahead)), shot.m_20182_(), 1e-9);
        near(look.m_82490_(speed), shot.m_20184_(), 0.1);
        near(look, shot.getOrientation(), 1e-9);
        assertEquals(charge, shot.getChargePower());
        assertSame(g.player, shot.m_19749_());
        assertTrue(shot.getUntouchables().containsKey(g.player));
        return shot;
    }

    private static LivingEntity caster(TestGame g, double x, ItemStack hand) {
        LivingEntity caster = g.place(x, 0.0, 0.0);
        caster.setMainHandItem(hand);
        MagicData.getPlayerMagicData(caster).setMana(1000.0F);
        return caster;
    }

    /** Each hand's own caster starts creeping_costum_barrage; gives the 5 copies each fired in the first row. */
    private static List<List<AbstractCannonProjectile>> costumCopies(TestGame g, List<ItemStack> hands) {
        List<LivingEntity> casters = new ArrayList<>();
        for (ItemStack hand : hands) {
            // Casters stand 3 blocks apart along x, at 3, 6, 9 and so on. All start on one tick,
            // so after 60 ticks each has fired its first row of 5, and the rows are told apart by
            // owner.
            casters.add(caster(g, 3.0 * (casters.size() + 1), hand));
            assertEquals(STARTED, g.cast(casters.get(casters.size() - 1), "creeping_costum_barrage"));
        }
        g.tick(60);
        List<List<AbstractCannonProjectile>> fired = new ArrayList<>();
        for (LivingEntity caster : casters) {
            fired.add(shells(g.level).stream().filter(shell -> shell.m_19749_() == caster).toList());
            assertEquals(5, fired.get(fired.size() - 1).size());
        }
        return fired;
    }

    private static List<AbstractCannonProjectile> shells(Level level) {
        return level.entities().stream().filter(AbstractCannonProjectile.class::isInstance).map(AbstractCannonProjectile.class::cast).toList();
    }

    private static String id(Entity entity) {
        return ForgeRegistries.ENTITY_TYPES.getKey(entity.getType()).getPath();
    }

    private static String key(Vec3 v) {
        // Coordinates are rounded to hundredths so tiny floating-point differences do not split
        // set entries. For example, 14.004 becomes 1400.
        return "(" + Math.round(v.f_82479_ * 100) + " " + Math.round(v.f_82480_ * 100) + " " + Math.round(v.f_82481_ * 100) + ")";
    }

    private static void near(Vec3 want, Vec3 got, double delta) {
        // Compares vectors by the length of their difference rather than component by component.
        assertEquals(0.0, want.m_82546_(got).m_82553_(), delta, () -> got + " is not " + want);
    }

    private static Item item(String name) {
        return ForgeRegistries.ITEMS.getValue(new ResourceLocation("createbigcannons", name));
    }

    private static ItemStack stack(String name, int count) {
        return new ItemStack(item(name), count);
    }

    private static ItemStack cartridge(int power) {
        ItemStack cartridge = stack("big_cartridge", 1);
        cartridge.m_41784_().m_128405_("Power", power);
        return cartridge;
    }

    private static ItemStack fluidShell(CompoundTag content) {
        ItemStack shell = stack("fluid_shell", 1);
        CompoundTag blockEntity = new CompoundTag();
        blockEntity.m_128365_("FluidContent", content);
        shell.m_41784_().m_128365_("BlockEntityTag", blockEntity);
        return shell;
    }

    private static ItemStack loaded(ItemStack shell, ItemStack powder) {
        ItemStackHandler inventory = new ItemStackHandler(2);
        inventory.setStackInSlot(0, shell);
        inventory.setStackInSlot(1, powder);
        // The held item is an HE shell whatever slot 0 holds, so only the serialized Inventory
        // varies between hands.
        ItemStack hand = stack("he_shell", 1);
        hand.m_41784_().m_128365_("Inventory", inventory.serializeNBT());
        return hand;
    }
}

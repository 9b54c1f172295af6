/*
 * Drives two spells, abs_logistics and auto_aiming, end to end in a client-side TestGame with tacz
 * loaded. It asserts on gun item tags, the timer packets recorded in SimpleChannel.DELIVERED, the
 * fills each HUD overlay last drew, the sounds played and the player's yaw and pitch. Each test
 * gets its own game and player from the instance fields and logs the player out afterwards. Time
 * is counted in server ticks through g.tick, and both spells last 320 ticks, so most checks fall
 * on tick 1, part way through, or on tick 320. Helpers build guns from name/value tag pairs,
 * reduce the targets overlay to one colour per box, and read packets counting back from the
 * newest.
 */
package cc.zenbevia.barrelspell;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cc.zenbevia.barrelspell.network.AutoAimingTimerPacket;
import cc.zenbevia.barrelspell.network.LogisticsTimerPacket;

import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.api.item.builder.GunItemBuilder;

import io.redspace.ironsspellbooks.api.magic.SpellCasting;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.client.gui.GuiGraphics.Fill;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.network.simple.SimpleChannel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Jobs 23 and 25 (abs_logistics, auto_aiming) with tacz on the client side, and the rules they rest on. */
class LogisticsAndAimingTest {
    /**
     * Colours the overlays are expected to draw: LOCKED and FREE for target boxes, the other three
     * for the logistics bar at its stages.
     */
    static final int LOCKED = 0xFFFFBA68, FREE = 0xFF64D5BE, WHITE = 0xFFE9F5EF, AMBER = 0xFFFFBF69, RED = 0xFFF47C7C;
    /**
     * BACKUP is the tag key the tests expect on a gun while the spell holds it; BAR is the overlay
     * name the bar's fills are filed under.
     */
    static final String BACKUP = "barrelspell:abs_logistics_backup", BAR = "abs_logistics_timer";
    /**
     * JUnit makes a new instance for each test method, so every test starts its own client-side
     * game with tacz, and p is that game's player.
     */
    final TestGame g = new TestGame(Dist.CLIENT, "tacz");
    final ServerPlayer p = g.player;

    @AfterEach
    void logout() {
        // Ends the session after every test so neither spell carries over into the next one.
        g.server.logout(p);
    }

    /** Job 23: the held inventory-ammo gun stays loaded, the bar is drawn, and at 320 ticks the gun is restored with the end sound. */
    @Test
    void absLogisticsJob() {
        ItemStack gun = hold("inventory_rifle", "DummyAmmo", 30, "MaxDummyAmmo", 30, "HasBulletInBarrel", true);
        // before is the tag state the gun must return to once the spell ends.
        CompoundTag before = t(gun).m_6426_();
        assertEquals(SpellCasting.Result.CAST, g.cast("abs_logistics"));
        // The cast sends the 320-tick timer with false; the natural end later sends 0 with true
        // and plays the end sound, while death sends 0 with false and plays none.
        assertEquals(new LogisticsTimerPacket(320, false), sent(0));
        assertTrue(IGunOperator.fromLivingEntity(p).fire());
        // After a shot the gun still holds 9999, its maximum is raised to 9999, and the backup key
        // is present.
        assertEquals(List.of(9999, 9999, true), List.of(t(gun).m_128451_("DummyAmmo"), t(gun).m_128451_("MaxDummyAmmo"), t(gun).m_128441_(BACKUP)));
        g.tick(1);
        // After one tick 319 ticks are left: ceil(64 x 319 / 320) = ceil(63.8) = 64, a full bar.
        assertEquals(bar(64, WHITE), fills(BAR));
        // The bar is drawn after the hotbar and before the crosshair and target overlays.
        assertEquals(List.of("minecraft:hotbar", BAR, "minecraft:crosshair", "auto_aiming_targets"), List.copyOf(g.client.getGui().getLastFills().keySet()));
        // 1 + 319 = 320 ticks, the full duration, so the spell ends on this call.
        g.tick(319);
        assertEquals(before, t(gun));
        assertEquals(List.of(), fills(BAR));
        assertEquals(new LogisticsTimerPacket(0, true), sent(0));
        assertEquals(List.of(new SimpleSoundInstance(SoundEvents.f_11871_, 1.25F)), g.client.m_91106_().getPlayed());
    }

    /** Job 25: boxes round two zombies, the one nearest the crosshair locked, the view turned toward it until 320 ticks. */
    @Test
    void autoAimingJob() {
        hold("rifle");
        // Both zombies stand 10 ahead; the one at x 0.5 is nearer the crosshair than the one at x
        // 3.
        g.place(0.5, 0, 10);
        g.place(3, 0, 10);
        assertEquals(SpellCasting.Result.CAST, g.cast("auto_aiming"));
        assertEquals(new AutoAimingTimerPacket(320), sent(0));
        g.tick(1);
        assertEquals(List.of(LOCKED, FREE), boxes());
        g.tick(1);
        // One tick of turning covers 0.35 of the error; the target yaw -2.862 is atan(0.5 / 10) in
        // degrees, negative for a target at positive x.
        assertEquals(-2.862F * 0.35F, p.m_146908_(), 1e-3);
        g.tick(318);
        // By tick 320 the view has settled on the target, the boxes are gone and the zero timer
        // has been sent.
        assertEquals(-2.862F, p.m_146908_(), 1e-3);
        assertEquals(List.of(), boxes());
        assertEquals(new AutoAimingTimerPacket(0), sent(0));
        // Turning away after the end and ticking shows that the view is no longer pulled back.
        look(10, 0);
        g.tick(1);
        assertEquals(10, p.m_146908_());
    }

    /** abs_logistics backup and restore: absent keys removed, maximum only raised, restore on leaving the hand and on drop. */
    @Test
    void backupAndRestore() {
        // The held gun has no ammo keys, while the gun in slot 1 has a maximum of 20000, above
        // 9999.
        ItemStack bare = hold("inventory_rifle", "HasBulletInBarrel", true);
        p.m_150109_().setItem(1, gun("inventory_rifle", "DummyAmmo", 5, "MaxDummyAmmo", 20000, "HasBulletInBarrel", true));
        ItemStack full = p.m_150109_().m_8020_(1);
        CompoundTag bareBefore = t(bare).m_6426_(), fullBefore = t(full).m_6426_();
        g.cast("abs_logistics");
        assertEquals(9999, t(bare).m_128451_("DummyAmmo"));
        // The maximum is never created and never lowered: absent stays absent here, and 20000
        // stays 20000 on the other gun.
        assertFalse(t(bare).m_128441_("MaxDummyAmmo"));
        p.m_150109_().selected = 1;
        // Moving the selection to slot 1 and ticking restores the gun that left the hand, removing
        // the DummyAmmo it never had, and applies the spell to the newly held gun.
        g.tick(1);
        assertEquals(bareBefore, t(bare));
        assertEquals(List.of(9999, 20000, true), List.of(t(full).m_128451_("DummyAmmo"), t(full).m_128451_("MaxDummyAmmo"), t(full).m_128441_(BACKUP)));
        // Dropping the held gun gives back its tag as it was before the cast.
        assertEquals(fullBefore, t(p.dropMainHandItem().m_32055_()));
        p.m_150109_().selected = 0;
        // Reselecting the first gun applies the spell again; the later 318 ticks bring the total
        // to 1 + 1 + 318 = 320 and end it.
        g.tick(1);
        assertTrue(t(bare).m_128441_(BACKUP));
        g.tick(318);
        assertEquals(bareBefore, t(bare));
    }

    /** abs_logistics on magazine guns: refilled to capacity after each shot; a round chambered in a closed bolt, none in an open bolt. */
    @Test
    void magazineRefillAndBolt() {
        // The rifle starts with 3 rounds, and the smg in slot 1 has no tags.
        ItemStack rifle = hold("rifle", "GunCurrentAmmoCount", 3);
        p.m_150109_().setItem(1, gun("open_bolt_smg"));
        ItemStack smg = p.m_150109_().m_8020_(1);
        g.cast("abs_logistics");
        // The cast fills the held rifle to 30 and chambers a round before any shot.
        assertEquals(List.of(30, true), List.of(t(rifle).m_128451_("GunCurrentAmmoCount"), t(rifle).m_128471_("HasBulletInBarrel")));
        assertTrue(IGunOperator.fromLivingEntity(p).fire());
        // After firing, the count is back at 30, so the refill follows each shot.
        assertEquals(List.of(30, true), List.of(t(rifle).m_128451_("GunCurrentAmmoCount"), t(rifle).m_128471_("HasBulletInBarrel")));
        p.m_150109_().selected = 1;
        g.tick(1);
        assertTrue(IGunOperator.fromLivingEntity(p).fire());
        // The smg is refilled to its capacity of 40, and its open bolt leaves the barrel empty.
        assertEquals(List.of(40, false), List.of(t(smg).m_128451_("GunCurrentAmmoCount"), t(smg).m_128471_("HasBulletInBarrel")));
    }

    /** abs_logistics bar: width ceil(64 x ticks left / 320), white above 3 s, amber to 1 s, red in the last second; hidden with the HUD. */
    @Test
    void barWidthAndColours() {
        g.cast("abs_logistics");
        // Rows are {absolute tick, width, colour}. At tick 259, 61 ticks are left: 64 x 61 / 320 =
        // 12.2, rounded up to 13, and still white since 61 > 60. At 260, 60 left gives 12 and
        // amber. At 300, 20 left gives 4 and red. At 319 one tick is left, and ceil(0.2) still
        // shows a width of 1.
        int[][] expected = {{160, 32, WHITE}, {259, 13, WHITE}, {260, 12, AMBER}, {299, 5, AMBER}, {300, 4, RED}, {319, 1, RED}};
        for (int[] e : expected) {
            // Advances by the row's tick minus the value read from the server, so each row is
            // reached in turn instead of the ticks adding up.
            g.tick(e[0] - g.server.m_129921_());
            assertEquals(bar(e[1], e[2]), fills(BAR), "tick " + e[0]);
        }
        // Setting this option and rendering again leaves the bar overlay with no fills.
        g.client.f_91066_.f_92062_ = true;
        g.client.render();
        assertEquals(List.of(), fills(BAR));
    }

    /** auto_aiming lock: nearest within 14 px, kept while visible, released when the target dies, none without a gun. */
    @Test
    void lockChoiceAndRelease() {
        hold("rifle");
        // b, at x -0.2, is nearer the crosshair than the zombie at 0.5, so b takes the lock.
        LivingEntity b = g.place(-0.2, 0, 10);
        g.place(0.5, 0, 10);
        g.place(3, 0, 10);
        g.cast("auto_aiming");
        g.tick(1);
        assertEquals(List.of(LOCKED, FREE, FREE), boxes());
        g.tick(30);
        // 1.146 is atan(0.2 / 10) in degrees, positive for the target at negative x.
        assertEquals(1.146F, p.m_146908_(), 1e-2);
        kill(b);
        g.tick(1);
        // With b dead, the lock passes to the zombie at 0.5 and only two boxes remain.
        assertEquals(List.of(LOCKED, FREE), boxes());
        g.place(-0.2, 0, 10);
        g.tick(30);
        // The new zombie at -0.2 is nearer, but the lock stays on the visible one at 0.5, so yaw
        // settles on -2.862.
        assertEquals(-2.862F, p.m_146908_(), 1e-2);
        p.m_150109_().selected = 1;
        look(0, 0);
        g.tick(1);
        // With slot 1 selected and no gun in hand, the boxes stay but all are free, and the view
        // is left at 0.
        assertEquals(List.of(FREE, FREE, FREE), boxes());
        assertEquals(0, p.m_146908_());
    }

    /** auto_aiming boxes: none for an armour stand or a zombie behind a solid block. */
    @Test
    void noBoxForArmourStandOrHidden() {
        hold("rifle");
        g.place(0, 0, 10);
        // The armour stand is spawned directly rather than through g.place, and it never gets a
        // box.
        LivingEntity stand = EntityType.ARMOR_STAND.m_20615_(g.level);
        stand.m_6034_(1, 0, 8);
        g.level.m_7967_(stand);
        g.place(-2.5, 0, 10);
        // The block is placed to hide the zombie at x -2.5 from view.
        g.level.setBlock(-2, 1, 5, true);
        g.cast("auto_aiming");
        g.tick(1);
        assertEquals(List.of(LOCKED), boxes());
        g.level.setBlock(-2, 1, 5, false);
        g.tick(1);
        // Removing the block reveals that zombie, which gets a free box on the next tick.
        assertEquals(List.of(LOCKED, FREE), boxes());
    }

    /** auto_aiming turn: 0.35 of the error per tick, capped at 7.5 deg yaw and 5 deg pitch, yaw error wrapped. */
    @Test
    void turnCaps() {
        hold("rifle");
        g.place(0, 0, 10);
        g.cast("auto_aiming");
        g.tick(1);
        // Locked on the zombie straight ahead, this look gives a yaw error of 30 and a pitch error
        // of 3.1338 + 20 = 23.13. For yaw, 0.35 x 30 = 10.5 is capped at 7.5, giving 22.5. For
        // pitch, 0.35 x 23.13 = 8.1 is capped at 5, moving -20 to -15.
        look(30, -20);
        g.tick(1);
        assertEquals(List.of(22.5F, -15F), List.of(p.m_146908_(), p.m_146909_()));
        // Once wrapped, yaw 340 is 20 short of the target at 0, so 0.35 x 20 = 7 gives 347 instead
        // of a turn back through 340 degrees.
        look(340, 0);
        g.tick(1);
        assertEquals(347, p.m_146908_(), 1e-3);
        // Pitch moves 0.35 of its error toward the target pitch of 3.1338, starting from 0.
        assertEquals(3.1338 * 0.35, p.m_146909_(), 1e-3);
    }

    /** Death ends both spells: zero timers sent, bar and boxes cleared without the end sound, gun restored. */
    @Test
    void deathEndsBothSilently() {
        ItemStack gun = hold("inventory_rifle", "DummyAmmo", 30, "HasBulletInBarrel", true);
        CompoundTag before = t(gun).m_6426_();
        g.place(0, 0, 10);
        g.cast("abs_logistics");
        g.cast("auto_aiming");
        g.tick(1);
        assertEquals(List.of(LOCKED), boxes());
        // Dying sends both zero timers at once, logistics before aiming, with false for logistics.
        kill(p);
        assertEquals(List.of(new LogisticsTimerPacket(0, false), new AutoAimingTimerPacket(0)), List.of(sent(1), sent(0)));
        g.tick(1);
        // A tick later both overlays are empty and no sound has played, unlike at the natural end.
        assertEquals(List.of(List.of(), List.of()), List.of(fills(BAR), boxes()));
        assertEquals(List.of(), g.client.m_91106_().getPlayed());
        assertEquals(before, t(gun));
    }

    /** Logout ends both spells: the gun is restored and a client started afterwards shows no bar and no boxes. */
    @Test
    void logoutEndsBoth() {
        ItemStack gun = hold("inventory_rifle", "DummyAmmo", 30, "HasBulletInBarrel", true);
        CompoundTag before = t(gun).m_6426_();
        g.cast("abs_logistics");
        g.cast("auto_aiming");
        g.tick(1);
        // Logging out mid-spell restores the gun at once, without any tick.
        g.server.logout(p);
        assertEquals(before, t(gun));
        // A second game started afterwards has a zombie in front and a rifle in hand, yet neither
        // overlay draws anything.
        TestGame next = new TestGame(Dist.CLIENT, "tacz");
        next.player.setMainHandItem(gun("rifle"));
        next.place(0, 0, 10);
        next.tick(1);
        assertEquals(List.of(List.of(), List.of()), List.of(next.client.getGui().getLastFills().get(BAR),
                next.client.getGui().getLastFills().get("auto_aiming_targets")));
    }

    /**
     * Builds a tacz gun and writes tags from name/value pairs: Integer values as ints and anything
     * else cast to Boolean, so an odd-length array or another value type throws.
     */
    static ItemStack gun(String id, Object... tags) {
        ItemStack stack = GunItemBuilder.create().setId(new ResourceLocation("tacz", id)).build();
        for (int i = 0; i < tags.length; i += 2) {
            if (tags[i + 1] instanceof Integer n) {
                t(stack).m_128405_((String) tags[i], n);
            } else {
                t(stack).m_128379_((String) tags[i], (Boolean) tags[i + 1]);
            }
        }
        return stack;
    }

    /**
     * Puts a newly built gun in the main hand and returns the stack the player then holds, which
     * the tests inspect and compare.
     */
    ItemStack hold(String id, Object... tags) {
        p.setMainHandItem(gun(id, tags));
        return p.m_21205_();
    }

    /**
     * Every tag read and write in these tests goes through this helper.
     */
    static CompoundTag t(ItemStack stack) {
        return stack.m_41784_();
    }

    /**
     * Expected bar: a fixed 64-wide backing fill from x 181 to 245, then the coloured fill from
     * 181 to 181 + width, both on rows 170 to 172; for a width of 32 the second fill ends at 213.
     */
    static List<Fill> bar(int width, int color) {
        return List.of(new Fill(181, 170, 245, 172, 0x6643585A), new Fill(181, 170, 181 + width, 172, color));
    }

    List<Fill> fills(String overlay) {
        return g.client.getGui().getLastFills().get(overlay);
    }

    /**
     * Each target box takes eight fills, and the colour of the first fill in each group stands for
     * the box, so 16 fills give two colours.
     */
    List<Integer> boxes() {
        List<Fill> fills = fills("auto_aiming_targets");
        return IntStream.range(0, fills.size() / 8).mapToObj(i -> fills.get(8 * i).color()).toList();
    }

    /**
     * back counts from the newest delivered message: 0 is the last one, 1 the one before it.
     */
    static Object sent(int back) {
        return SimpleChannel.DELIVERED.get(SimpleChannel.DELIVERED.size() - 1 - back).message();
    }

    /**
     * Sets both p and the client's entity, so the server and the client agree on the angles the
     * next tick starts from.
     */
    void look(float yaw, float pitch) {
        for (LivingEntity entity : List.of(p, g.client.f_91074_)) {
            entity.m_146922_(yaw);
            entity.m_146926_(pitch);
        }
    }

    /**
     * These tests use 100 generic damage with no attacker to kill either a zombie or the player.
     */
    static void kill(LivingEntity entity) {
        entity.m_6469_(new DamageSource("generic", null), 100);
    }
}

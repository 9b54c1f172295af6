/*
 * Each no-optional-mod spell is driven through a new dedicated-server TestGame, and its effect is
 * checked by measurement. hurt gives the drop from one generic hit, arrow and incoming spawn
 * owner-less arrows whose motion and owner are read back after ticks, and edgeParticlesNextTick
 * counts particles added in one tick at a fixed distance from the eyes. Tick counts are exact, so
 * several tests pin both the last tick an effect works and the first tick it does not. Mana and
 * the shared delivered-packet list are sampled around a hit to show what the film spent and sent.
 */
package cc.zenbevia.barrelspell;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.magic.SpellCasting.Result;
import io.redspace.ironsspellbooks.network.SyncManaPacket;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.network.simple.SimpleChannel;

import org.junit.jupiter.api.Test;

/** Jobs 6-10: the spells that need no optional mod, loaded with none. */
class SpellsWithoutOptionalModsTest {
    /**
     * Each call makes a new server, world and player with 10000 mana; the mod itself is loaded
     * only by the first TestGame in the JVM, here with no optional mod named.
     */
    private static TestGame game() {
        return new TestGame(Dist.DEDICATED_SERVER);
    }

    private static MagicData magic(LivingEntity entity) {
        return MagicData.getPlayerMagicData(entity);
    }

    /**
     * Returns how far m_21223_ fell across one m_6469_ call, so 0 means the hit was fully absorbed
     * and the full amount means nothing cut it.
     */
    private static float hurt(LivingEntity entity, float amount) {
        entity.f_19802_ = 0;
        float health = entity.m_21223_();
        entity.m_6469_(new DamageSource("generic", null), amount);
        return health - entity.m_21223_();
    }

    /**
     * The arrow starts with no owner, so a later owner of the player shows the guardian took it
     * over.
     */
    private static Arrow arrow(TestGame game, Vec3 at, Vec3 motion) {
        Arrow arrow = new Arrow(EntityType.ARROW, game.level);
        arrow.m_146884_(at);
        arrow.m_20256_(motion);
        game.level.m_7967_(arrow);
        return arrow;
    }

    /**
     * Starts 10 blocks ahead of the eyes at speed 1, heading straight back at the player; once
     * redirected, its z motion reads 1.1 instead of -1.
     */
    private static Arrow incoming(TestGame game) {
        return arrow(game, game.player.m_146892_().m_82520_(0, 0, 10), new Vec3(0, 0, -1));
    }

    private static long edgeParticlesNextTick(TestGame game) {
        // The particle list only grows, so the snapshot size marks where this tick's particles
        // begin.
        List<?> before = List.copyOf(game.level.getParticles());
        game.tick(1);
        Vec3 eye = game.player.m_146892_();
        // Counts only the new particles whose m_82557_ against the eye position is 256 within
        // 1e-6.
        return game.level.getParticles().stream().skip(before.size())
                .filter(particles -> Math.abs(particles.position().m_82557_(eye) - 256) < 1.0E-6).count();
    }

    private static void assertVec(double x, double y, double z, Vec3 vec, double delta) {
        assertEquals(x, vec.f_82479_, delta);
        assertEquals(y, vec.f_82480_, delta);
        assertEquals(z, vec.f_82481_, delta);
    }

    /** Job 6: arrow_projection. */
    @Test
    void arrowProjection() {
        TestGame g = game();
        assertEquals(Result.CAST, g.cast("arrow_projection"));
        List<Arrow> arrows = g.entities(Arrow.class);
        assertEquals(1, arrows.size());
        Arrow arrow = arrows.get(0);
        // The arrow must sit at eye height, 0.35 ahead on +z, and move about 3 per tick along +z.
        assertVec(0, g.player.m_146892_().f_82480_, 0.35, arrow.m_20182_(), 1.0E-9);
        assertVec(0, 0, 3, arrow.m_20184_(), 0.1);
        assertEquals(4.5, arrow.getBaseDamage());
        assertTrue(arrow.isCritArrow());
        assertEquals(AbstractArrow.Pickup.DISALLOWED, arrow.f_36705_);
        assertSame(g.player, arrow.m_19749_());
    }

    /** Job 7: skyward_guardian. */
    @Test
    void skywardGuardian() {
        TestGame g = game();
        assertEquals(Result.STARTED, g.cast("skyward_guardian"));
        g.tick(99);
        Vec3 eye = g.player.m_146892_();
        // in starts sqrt(117), about 10.8 blocks, from the eyes and closes on them; away starts 10
        // out on -z and keeps moving off.
        Arrow in = arrow(g, eye.m_82520_(-0.6, 0, 10.8), new Vec3(0.6, 0, -0.8));
        Arrow away = arrow(g, eye.m_82520_(0, 0, -10), new Vec3(0, 0, -1));
        // After the 99 ticks, the first measured tick still leaves in's motion as it was spawned.
        assertEquals(0, edgeParticlesNextTick(g));
        assertVec(0.6, 0, -0.8, in.m_20184_(), 0);
        assertEquals(0, edgeParticlesNextTick(g));
        // On the second measured tick, in is turned back along +z, sped from 1 to 1.1 and owned by
        // the player, while away keeps its motion and its null owner.
        assertVec(0, 0, 1.1, in.m_20184_(), 1.0E-9);
        assertSame(g.player, in.m_19749_());
        assertVec(0, 0, -1, away.m_20184_(), 0);
        assertNull(away.m_19749_());
        // Edge particles appear only on the third measured tick, 96 of them.
        assertEquals(96, edgeParticlesNextTick(g));
    }

    /** Job 7 rule: the new speed is clamped to 0.6..4.0, and arrows outside the 16-block sphere are left alone. */
    @Test
    void skywardGuardianClampsSpeedWithinItsSphere() {
        TestGame g = game();
        g.cast("skyward_guardian");
        g.tick(100);
        Vec3 eye = g.player.m_146892_();
        // Worked clamp, taking 1 to 1.1 as above: slow's 0.3 becomes 0.33 and is raised to 0.6,
        // and fast's 5 becomes 5.5 and is cut to 4, each pointed away from the eyes.
        Arrow slow = arrow(g, eye.m_82520_(10, 0, 0), new Vec3(-0.3, 0, 0));
        Arrow fast = arrow(g, eye.m_82520_(-10, 0, 0), new Vec3(5, 0, 0));
        // corner is sqrt(288), about 17 blocks out, so its motion stays exactly as spawned.
        Arrow corner = arrow(g, eye.m_82520_(12, 0, 12), new Vec3(-0.1, 0, -0.1));
        g.tick(1);
        assertVec(0.6, 0, 0, slow.m_20184_(), 1.0E-9);
        assertVec(-4, 0, 0, fast.m_20184_(), 1.0E-9);
        assertVec(-0.1, 0, -0.1, corner.m_20184_(), 0);
    }

    /** Job 8: electronic_steel. */
    @Test
    void electronicSteel() {
        TestGame g = game();
        assertEquals(Result.STARTED, g.cast("electronic_steel"));
        g.tick(60);
        // A hit of 10 lands as 0.2 and a hit of 500 as 2, so the cut is not one fixed fraction of
        // the amount.
        assertEquals(0.2F, hurt(g.player, 10), 1.0E-4);
        assertEquals(2, hurt(g.player, 500), 1.0E-4);
    }

    /** Job 9: defensive_film. */
    @Test
    void defensiveFilm() {
        TestGame g = game();
        assertEquals(Result.STARTED, g.cast("defensive_film"));
        g.tick(20);
        magic(g.player).setMana(30);
        // DELIVERED is shared by every test in the JVM, so only what this hit adds is checked.
        int sent = SimpleChannel.DELIVERED.size();
        assertEquals(0, hurt(g.player, 10));
        // The 10 is absorbed for 10 mana, one per point, and one SyncManaPacket carrying the new
        // 20 goes to the player.
        assertEquals(20, magic(g.player).getMana());
        assertEquals(sent + 1, SimpleChannel.DELIVERED.size());
        SimpleChannel.Delivered news = SimpleChannel.DELIVERED.get(sent);
        assertEquals(new ResourceLocation("irons_spellbooks", "main"), news.channel());
        assertSame(g.player, news.receiver());
        assertEquals(20, ((SyncManaPacket) news.message()).getMana());
    }

    /** Job 9 rule: too little mana soaks what it has; with none the hit lands whole and nothing is sent. */
    @Test
    void defensiveFilmWithTooLittleMana() {
        TestGame g = game();
        g.cast("defensive_film");
        g.tick(20);
        magic(g.player).setMana(5);
        // With 5 mana, 5 of the 10 is absorbed and the rest lands.
        assertEquals(5, hurt(g.player, 10));
        assertEquals(0, magic(g.player).getMana());
        int sent = SimpleChannel.DELIVERED.size();
        assertEquals(10, hurt(g.player, 10));
        assertEquals(sent, SimpleChannel.DELIVERED.size());
    }

    /** Jobs 7-9 rule: guardian, film and steel work until the tick their length after the cast ends, not on it. */
    @Test
    void effectsEndOnTheirExpiryTick() {
        TestGame g = game();
        ServerPlayer filmed = g.server.addPlayer("filmed");
        filmed.m_6034_(100, 0, 0);
        LivingEntity steeled = g.place(-100, 0, 0);
        g.cast("skyward_guardian");
        g.cast(filmed, "defensive_film");
        g.cast(steeled, "electronic_steel");
        // Traced expiry: steel still cuts on tick 759 and not on 760, the guardian turns an arrow
        // on tick 899 but not on 900, and the film absorbs on tick 1319 and not on 1320.
        g.tick(759);
        assertEquals(0.2F, hurt(steeled, 10), 1.0E-4);
        g.tick(1);
        assertEquals(10, hurt(steeled, 10));
        g.tick(138);
        Arrow last = incoming(g);
        g.tick(1);
        assertEquals(1.1, last.m_20184_().f_82481_, 1.0E-9);
        Arrow late = incoming(g);
        assertEquals(0, edgeParticlesNextTick(g));
        assertEquals(-1, late.m_20184_().f_82481_);
        g.tick(419);
        assertEquals(0, hurt(filmed, 10));
        g.tick(1);
        assertEquals(10, hurt(filmed, 10));
    }

    /** Jobs 8-9 rule: death ends steel and film, so the caster back on its feet takes full damage. */
    @Test
    void deathEndsSteelAndFilm() {
        TestGame g = game();
        g.cast("electronic_steel");
        g.tick(60);
        g.cast("defensive_film");
        g.tick(20);
        // Zero mana keeps the film from absorbing, so with m_21153_(1) the hit of 100 sets
        // m_21224_ despite steel.
        magic(g.player).setMana(0);
        g.player.m_21153_(1);
        hurt(g.player, 100);
        assertTrue(g.player.m_21224_());
        g.player.m_21153_(20);
        magic(g.player).setMana(1000);
        // After the reset, a hit of 10 lands whole and no mana is taken, so both effects ended
        // with the death.
        assertEquals(10, hurt(g.player, 10));
        assertEquals(1000, magic(g.player).getMana());
    }

    /** Jobs 8-9 rule: a non-player caster gets electronic_steel but no film. */
    @Test
    void nonPlayerCasters() {
        TestGame g = game();
        LivingEntity steeled = g.place(0, 0, 50);
        LivingEntity filmed = g.place(50, 0, 0);
        assertEquals(Result.STARTED, g.cast(steeled, "electronic_steel"));
        assertEquals(Result.STARTED, g.cast(filmed, "defensive_film"));
        g.tick(60);
        assertEquals(0.2F, hurt(steeled, 10), 1.0E-4);
        float mana = magic(filmed).getMana();
        // The zombie's film neither absorbs the hit nor changes its mana.
        assertEquals(10, hurt(filmed, 10));
        assertEquals(mana, magic(filmed).getMana());
    }

    /** Job 10: delete_data. */
    @Test
    void deleteData() {
        TestGame g = game();
        // With nothing ahead the cast is refused; a zombie 20 ahead on the look line then becomes
        // the target.
        assertEquals(Result.REFUSED, g.cast("delete_data"));
        LivingEntity target = g.place(0, 0, 20);
        assertEquals(Result.STARTED, g.cast("delete_data"));
        g.tick(159);
        assertFalse(target.m_21224_());
        g.tick(1);
        assertTrue(target.m_21224_());
    }

    /** Job 10 rule: the target lies within 256 blocks and 0.35 of the look; one whose hit steel cuts to 0.4 is still killed. */
    @Test
    void deleteDataTargetingAndForcedKill() {
        TestGame g = game();
        // Both must be skipped: one lies past 256 blocks, and one is 0.7 off the look line.
        g.place(0, 0, 257);
        g.place(0.7, 0, 20);
        assertEquals(Result.REFUSED, g.cast("delete_data"));
        // At 0.6 off and 255 out, this zombie qualifies, and its own steel checks that the kill
        // still happens through the damage cut.
        LivingEntity target = g.place(0.6, 0, 255);
        g.cast(target, "electronic_steel");
        g.tick(60);
        assertEquals(Result.STARTED, g.cast("delete_data"));
        g.tick(160);
        assertTrue(target.m_21224_());
    }
}

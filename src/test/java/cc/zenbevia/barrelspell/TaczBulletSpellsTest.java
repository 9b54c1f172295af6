/*
 * The gun spells run with tacz and the example gun pack loaded, and the EntityKineticBullet
 * entities they add are compared field by field. assertJoins counts joins on each single tick, so
 * wave timing is checked exactly. The index helper swaps a gun's registered index so that the
 * spells' gun checks fail. TimelessAPI's index map and AmmoConfig's speed modifier are static and
 * shared across tests, so each change is undone in a finally block.
 */
package cc.zenbevia.barrelspell;

import static io.redspace.ironsspellbooks.api.magic.SpellCasting.Result.CAST;
import static io.redspace.ironsspellbooks.api.magic.SpellCasting.Result.REFUSED;
import static io.redspace.ironsspellbooks.api.magic.SpellCasting.Result.STARTED;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.entity.IGunOperator;
import com.tacz.guns.config.common.AmmoConfig;
import com.tacz.guns.entity.EntityKineticBullet;
import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.pojo.data.gun.BulletData;
import com.tacz.guns.resource.pojo.data.gun.ExplosionData;
import com.tacz.guns.resource.pojo.data.gun.ExtraDamage.DistanceDamagePair;
import com.tacz.guns.resource.pojo.data.gun.GunData;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;

import org.junit.jupiter.api.Test;

/** Jobs 21, 22 and 24 with tacz loaded. */
class TaczBulletSpellsTest {
    private static final ResourceLocation RPG7 = new ResourceLocation("tacz", "rpg7");
    private static final ResourceLocation M320 = new ResourceLocation("tacz", "m320");
    private static final ResourceLocation GRENADE = new ResourceLocation("tacz", "40mm");

    private static TestGame game() {
        return new TestGame(Dist.DEDICATED_SERVER, "tacz");
    }

    private static List<EntityKineticBullet> bullets(TestGame game) {
        return game.entities(EntityKineticBullet.class);
    }

    private static EntityKineticBullet last(TestGame game) {
        List<EntityKineticBullet> bullets = bullets(game);
        return bullets.get(bullets.size() - 1);
    }

    /** Over the next ticks, count bullets join at tick 60 and every interval ticks after, times times, and none otherwise. */
    private static void assertJoins(TestGame game, int ticks, int interval, int times, int count) {
        // Worked: with interval 10, times 10 and count 5, ticks 60, 70, … 150 must each add 5
        // bullets, and every other tick up to ticks must add none.
        for (int t = 1; t <= ticks; t++) {
            int before = bullets(game).size();
            game.tick(1);
            assertEquals(t >= 60 && t < 60 + interval * times && (t - 60) % interval == 0 ? count : 0, bullets(game).size() - before, "tick " + t);
        }
    }

    /**
     * Registers an index firing the named ammo, keeping the old bolt and either the given bullet
     * data or, on null, the old data, and returns the previous index for restoring.
     */
    private static CommonGunIndex index(ResourceLocation gun, String ammo, BulletData bullet) {
        CommonGunIndex old = TimelessAPI.getCommonGunIndex(gun).orElseThrow();
        TimelessAPI.registerGunIndex(gun, new CommonGunIndex(new GunData(new ResourceLocation("tacz", ammo), 1,
                old.getGunData().getBolt(), true, bullet == null ? old.getBulletData() : bullet)));
        return old;
    }

    /** Job 21: rows of 5 rpg7 rockets every 10 ticks from behind the target onto the 10 x 5 grid, at 60 x modifier / 20. */
    @Test
    void creepingRocketBarrage() {
        TestGame game = game();
        game.place(0, 0, 30);
        // Half speed makes the expected rocket speed 60 × 0.5 / 20 = 1.5; finally puts back 1.0
        // for the later tests.
        AmmoConfig.GLOBAL_BULLET_SPEED_MODIFIER.set(0.5);
        try {
            assertEquals(STARTED, game.cast("creeping_rocket_barrage"));
            assertJoins(game, 200, 10, 10, 5);
        } finally {
            AmmoConfig.GLOBAL_BULLET_SPEED_MODIFIER.set(1.0);
        }
        Set<List<Long>> landings = new HashSet<>();
        Set<List<Long>> grid = new HashSet<>();
        for (EntityKineticBullet rocket : bullets(game)) {
            assertEquals(List.of(RPG7.toString(), "tacz:rpg_rocket", game.player, List.of(new DistanceDamagePair(Float.MAX_VALUE, 20.0F)),
                    new ExplosionData(true, 4.0F, 20.0F)), List.of(rocket.getGunId().toString(), rocket.getAmmoId().toString(),
                    rocket.m_19749_(), rocket.getDamage(), rocket.getExplosionData()));
            Vec3 motion = rocket.m_20184_();
            assertEquals(1.5, motion.m_82553_(), 1e-9);
            // Extrapolates along the motion to y 2.0 in (2 − y) / motion.y steps; for example, a
            // rocket at y 32 with motion.y −1.5 takes 20 steps.
            Vec3 landing = rocket.m_20182_().m_82549_(motion.m_82490_((2.0 - rocket.m_20186_()) / motion.f_82480_));
            // z is doubled before rounding, so half-block landings stay exact.
            landings.add(List.of(Math.round(landing.f_82479_), Math.round(landing.f_82481_ * 2)));
        }
        for (long row = 0; row < 10; row++) {
            for (long column = -2; column <= 2; column++) {
                // The grid has x at −10 to 10 in steps of 5 and doubled z from 15 to 105, which is
                // z from 7.5 to 52.5, centred on the target at z 30; set equality also needs the
                // 50 rockets to land on distinct points.
                grid.add(List.of(column * 5, 15 + row * 10));
            }
        }
        assertEquals(grid, landings);
        assertNull(IGunOperator.fromLivingEntity(game.player).getCacheProperty());
    }

    /** Job 22: a rpg7 rocket straight down every 8 ticks for 640 ticks, within 12 blocks of the target. */
    @Test
    void suppressRocketBarrage() {
        TestGame game = game();
        game.place(0, 0, 30);
        assertEquals(STARTED, game.cast("suppress_rocket_barrage"));
        // 80 rockets, one every 8 ticks from tick 60 to tick 692, then none through tick 720.
        assertJoins(game, 720, 8, 80, 1);
        for (EntityKineticBullet rocket : bullets(game)) {
            assertEquals("tacz:rpg_rocket", rocket.getAmmoId().toString());
            // Each falls straight down at 3 per tick and lies within 12 blocks, horizontally, of
            // the target at x 0, z 30.
            assertEquals(new Vec3(0, -3, 0), rocket.m_20184_());
            assertTrue(new Vec3(rocket.m_20185_(), 0, rocket.m_20189_() - 30).m_82553_() <= 12.0);
        }
    }

    /** Job 24: for 160 ticks a rifle bullet becomes a 40 mm grenade with the m320's damage and explosion in its place. */
    @Test
    void loadGrenade() {
        TestGame game = game();
        // A yaw of 30 and a pitch of −10 make the look off-axis, so copying the position, the
        // motion and both rotations is a real check.
        game.player.m_146922_(30.0F);
        game.player.m_146926_(-10.0F);
        game.holdGun("rifle");
        game.fire();
        EntityKineticBullet plain = last(game);
        assertEquals(CAST, game.cast("load_grenade"));
        game.fire();
        // Only two bullets exist, so the replaced rifle bullet does not remain.
        assertEquals(2, bullets(game).size());
        EntityKineticBullet grenade = last(game);
        // The grenade keeps the rifle's gun id but takes the m320's 15 damage and its explosion,
        // along with the plain shot's position, motion and rotations.
        assertEquals(List.of(GRENADE, new ResourceLocation("tacz", "rifle"), List.of(new DistanceDamagePair(Float.MAX_VALUE, 15.0F)),
                new ExplosionData(true, 3.0F, 15.0F), plain.m_20182_(), plain.m_20184_(), plain.m_146908_(), plain.m_146909_()),
                List.of(grenade.getAmmoId(), grenade.getGunId(), grenade.getDamage(), grenade.getExplosionData(),
                        grenade.m_20182_(), grenade.m_20184_(), grenade.m_146908_(), grenade.m_146909_()));
        // Still a grenade on tick 159 after the cast; on tick 160 the rifle fires its own 556x45
        // again.
        game.tick(159);
        game.fire();
        assertEquals(GRENADE, last(game).getAmmoId());
        game.tick(1);
        game.fire();
        assertEquals("tacz:556x45", last(game).getAmmoId().toString());
    }

    /** Jobs 21, 22, 24: refused unless the rpg7 fires rpg_rocket and the m320 exploding 40mm; rockets stop when the rpg7 changes. */
    @Test
    void refusedWithoutTheGunPacksGuns() {
        TestGame game = game();
        // An rpg7 firing 40mm and an m320 firing rpg_rocket break the spells' checks; both old
        // indexes are put back in finally.
        CommonGunIndex rpg7 = index(RPG7, "40mm", null);
        CommonGunIndex m320 = index(M320, "rpg_rocket", null);
        try {
            assertEquals(REFUSED, game.cast("creeping_rocket_barrage"));
            assertEquals(REFUSED, game.cast("suppress_rocket_barrage"));
            assertEquals(REFUSED, game.cast("load_grenade"));
            // A 40mm m320 whose ExplosionData has false first, or one with no explosion data at
            // all, still fails the grenade check.
            index(M320, "40mm", new BulletData(15.0F, 40.0F, 1, new ExplosionData(false, 3.0F, 15.0F)));
            assertEquals(REFUSED, game.cast("load_grenade"));
            index(M320, "40mm", new BulletData(15.0F, 40.0F, 1, null));
            assertEquals(REFUSED, game.cast("load_grenade"));
            TimelessAPI.registerGunIndex(RPG7, rpg7);
            // With the rpg7 restored the barrage starts, but swapping it again before the first
            // wave at tick 60 means no rocket joins through tick 160.
            assertEquals(STARTED, game.cast("creeping_rocket_barrage"));
            index(RPG7, "40mm", null);
            game.tick(160);
            assertEquals(List.of(), bullets(game));
        } finally {
            TimelessAPI.registerGunIndex(RPG7, rpg7);
            TimelessAPI.registerGunIndex(M320, m320);
        }
    }

    /** Job 24: one grenade per shotgun pellet with its share; m320 grenades and bullets of another tick or gun stay; a failure ends it. */
    @Test
    void grenadeReplacementRules() {
        TestGame game = game();
        game.holdGun("shotgun");
        assertEquals(CAST, game.cast("load_grenade"));
        game.fire();
        // Six pellets each become a grenade with 2.5 damage, the m320's 15 shared six ways.
        assertEquals(6, bullets(game).size());
        for (EntityKineticBullet grenade : bullets(game)) {
            assertEquals(List.of(GRENADE, 2.5F), List.of(grenade.getAmmoId(), grenade.getDamage().get(0).damage()));
        }
        // In the same tick, the rifle bullet stays, while the shotgun bullet becomes a grenade at
        // its own spot, one motion step past the eyes.
        EntityKineticBullet otherGun = game.addBullet("rifle", new Vec3(0, 0, 1));
        game.addBullet("shotgun", new Vec3(0, 0, 1));
        assertEquals(List.of(GRENADE, game.player.m_146892_().m_82520_(0, 0, 1)), List.of(last(game).getAmmoId(), last(game).m_20182_()));
        game.tick(1);
        // A shotgun bullet added one tick later is not replaced.
        EntityKineticBullet otherTick = game.addBullet("shotgun", new Vec3(0, 0, 1));
        assertTrue(game.level.entities().containsAll(List.of(otherGun, otherTick)));
        game.holdGun("m320");
        game.fire();
        // The m320's own shot carries no persistent data.
        assertTrue(last(game).getPersistentData().isEmpty());
        game.holdGun("rifle");
        // The first grenade join throws; that shot stays a rifle bullet, and with the effect
        // ended, so does the next one.
        game.failNextJoin(entity -> entity instanceof EntityKineticBullet bullet && GRENADE.equals(bullet.getAmmoId()));
        game.fire();
        game.fire();
        // Six pellets, the two same-tick bullets, the later bullet and the m320 shot fill indexes
        // 0 to 9, so the two rifle shots are 10 and 11.
        assertEquals(List.of("tacz:556x45", "tacz:556x45"), bullets(game).subList(10, 12).stream().map(b -> b.getAmmoId().toString()).toList());
    }
}

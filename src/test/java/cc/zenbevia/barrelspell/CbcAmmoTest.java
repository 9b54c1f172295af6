/*
 * Tests the spells that turn TacZ bullets into Create Big Cannons shells, in a dedicated-server
 * game with both mods. A reference bullet is fired before the cast. After the cast, the replacing
 * shell is compared with that bullet, and the 80-tick window is checked on both sides of its end.
 * A second test covers which bullets are replaced (every pellet, but not bullets of another gun,
 * of another tick, or without motion) and shows that a failed shell join ends the effect.
 */
package cc.zenbevia.barrelspell;

import static io.redspace.ironsspellbooks.api.magic.SpellCasting.Result.CAST;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tacz.guns.entity.EntityKineticBullet;

import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import rbasamoyai.createbigcannons.munitions.big_cannon.AbstractBigCannonProjectile;
import rbasamoyai.createbigcannons.munitions.big_cannon.FuzedBigCannonProjectile;

/** Jobs 26 and 27 with createbigcannons and tacz loaded. */
class CbcAmmoTest {
    private static TestGame game() {
        return new TestGame(Dist.DEDICATED_SERVER, "createbigcannons", "tacz");
    }

    /** Jobs 26, 27: for 80 ticks a rifle bullet becomes an AP shot (an HE shell with an impact fuze) in its place, charge 8. */
    @ParameterizedTest
    @CsvSource({"set_ap_shoot,ap_shot,''", "set_he_shoot,he_shell,createbigcannons:impact_fuze"})
    void turnsBulletsIntoShells(String spell, String shell, String fuze) {
        // The player turns to a fixed angle and does not move, so the bullet fired after the cast
        // would match this reference bullet.
        TestGame game = game();
        game.player.m_146922_(30.0F);
        game.player.m_146926_(-10.0F);
        game.holdGun("rifle");
        game.fire();
        EntityKineticBullet bullet = game.entities(EntityKineticBullet.class).get(0);
        // Both spells return CAST at once, with no cast time before the effect starts.
        assertEquals(CAST, game.cast(spell));
        game.fire();
        // There is still only one bullet, the reference bullet, so the second one was replaced
        // rather than kept alongside a shell.
        assertEquals(1, game.entities(EntityKineticBullet.class).size());
        AbstractBigCannonProjectile shot = game.entities(AbstractBigCannonProjectile.class).get(0);
        String fuzeId = shot instanceof FuzedBigCannonProjectile fuzed ? ForgeRegistries.ITEMS.getKey(fuzed.getFuze().m_41720_()).toString() : "";
        // The shell must carry the bullet's position, its motion, its normalized motion as
        // orientation, and the same four rotation values. It also needs charge 8, the player as
        // owner, and an untouchables map of the player to 3.
        assertEquals(List.of(new ResourceLocation("createbigcannons", shell), fuze,
                bullet.m_20182_(), bullet.m_20184_(), bullet.m_20184_().m_82541_(), 8.0F, game.player, Map.of(game.player, 3),
                List.of(bullet.m_146908_(), bullet.m_146909_(), bullet.f_19859_, bullet.f_19860_)),
                List.of(ForgeRegistries.ENTITY_TYPES.getKey(shot.getType()), fuzeId, shot.m_20182_(), shot.m_20184_(),
                        shot.getOrientation(), shot.getChargePower(), shot.m_19749_(), shot.getUntouchables(),
                        List.of(shot.m_146908_(), shot.m_146909_(), shot.f_19859_, shot.f_19860_)));
        // At tick 79 after the cast the effect still holds: the bullet count stays at 1 while the
        // shell count rises to 2. One more tick reaches 80 and ends it, so the next shot stays a
        // bullet, giving 2 bullets and 2 shells.
        game.tick(79);
        game.fire();
        assertEquals(1, game.entities(EntityKineticBullet.class).size());
        game.tick(1);
        game.fire();
        assertEquals(List.of(2, 2), List.of(game.entities(EntityKineticBullet.class).size(), game.entities(AbstractBigCannonProjectile.class).size()));
    }

    /** Jobs 26, 27: every shotgun pellet becomes a shell; bullets of another gun or tick or without motion stay; a failure ends it. */
    @Test
    void replacementRules() {
        TestGame game = game();
        game.holdGun("shotgun");
        assertEquals(CAST, game.cast("set_ap_shoot"));
        // All six pellets of one shot are replaced: 0 bullets and 6 shells.
        game.fire();
        assertEquals(List.of(0, 6), List.of(game.entities(EntityKineticBullet.class).size(), game.entities(AbstractBigCannonProjectile.class).size()));
        game.holdGun("rifle");
        game.fire();
        // These bullets are added directly rather than fired, one of them with zero motion.
        // Together with a rifle bullet added after the tick, all three survive the tick
        // unreplaced. The earlier rifle shot brings the shell count to 7.
        List<EntityKineticBullet> kept = List.of(game.addBullet("shotgun", new Vec3(0, 0, 1)), game.addBullet("rifle", new Vec3(0, 0, 0)));
        game.tick(1);
        assertEquals(List.of(kept.get(0), kept.get(1), game.addBullet("rifle", new Vec3(0, 0, 1))), game.entities(EntityKineticBullet.class));
        assertEquals(7, game.entities(AbstractBigCannonProjectile.class).size());
        // The next shell's join is made to fail. The first fire below therefore keeps its bullet
        // and ends the effect, so the second fire's bullet stays too: 3 + 2 = 5 bullets, while the
        // shells remain at 7.
        game.failNextJoin(entity -> entity instanceof AbstractBigCannonProjectile);
        game.fire();
        game.fire();
        assertEquals(List.of(5, 7), List.of(game.entities(EntityKineticBullet.class).size(), game.entities(AbstractBigCannonProjectile.class).size()));
    }
}

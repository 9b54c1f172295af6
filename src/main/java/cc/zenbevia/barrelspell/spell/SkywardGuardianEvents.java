/*
 * Gives a player a protective field for a fixed number of server ticks. While the field lasts,
 * projectiles heading toward the field center are pushed straight back out, and the field's edge
 * is drawn with dust particles. activate stores a deadline tick under the player's UUID in a
 * static map shared by every instance of this class. onPlayerTick reads that deadline at the end
 * of each server-side player tick, and drops it once it has passed or the player fails the m_6084_
 * check. onPlayerLoggedOut also drops it.
 */
package cc.zenbevia.barrelspell.spell;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Vector3f;

public class SkywardGuardianEvents {
    /**
     * The reflected speed is the incoming speed times 1.1, clamped to this range: 0.3 becomes 0.33
     * and is raised to 0.6, while 5.0 becomes 5.5 and is capped at 4.0.
     */
    private static final double MIN_REFLECT_SPEED = 0.6D;
    private static final double MAX_REFLECT_SPEED = 4.0D;
    /**
     * Rings are drawn only on ticks where the server tick is a multiple of this value, so every
     * second tick.
     */
    private static final int PARTICLE_INTERVAL_TICKS = 2;
    /**
     * Each point emits two particles, one on each ring, so one draw spawns 96 particles.
     */
    private static final int PARTICLE_POINTS = 48;
    private static final DustParticleOptions EDGE_PARTICLE = new DustParticleOptions(
            new Vector3f(0.18F, 0.58F, 1.0F),
            1.15F
    );

    /**
     * Maps a player UUID to the first server tick at which the field is no longer active. Casting
     * again replaces the old deadline rather than adding to it.
     */
    private static final Map<UUID, Integer> ACTIVE_UNTIL_TICK = new ConcurrentHashMap<>();

    /**
     * Casters that are not ServerPlayer are ignored. For example, a cast at tick 1000 stores 1800,
     * and the field then acts on ticks 1000 to 1799.
     */
    public static void activate(LivingEntity caster) {
        if (!(caster instanceof ServerPlayer player)) {
            return;
        }

        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return;
        }

        ACTIVE_UNTIL_TICK.put(player.m_20148_(), server.m_129921_() + SkywardGuardianSpell.DURATION_TICKS);
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs once per tick, in the END phase, and skips any level whose f_46443_ flag is set, so
        // the map is only read and written from the server-side path.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_) {
            return;
        }

        if (!(event.player instanceof ServerPlayer player)) {
            return;
        }

        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return;
        }

        Integer activeUntil = ACTIVE_UNTIL_TICK.get(player.m_20148_());
        if (activeUntil == null) {
            return;
        }

        int now = server.m_129921_();
        // The entry is removed lazily here, the first time the player ticks at or after the
        // deadline.
        if (now >= activeUntil || !player.m_6084_()) {
            ACTIVE_UNTIL_TICK.remove(player.m_20148_());
            return;
        }

        ServerLevel level = player.m_284548_();
        Vec3 center = getFieldCenter(player);
        // Deflection runs on every active tick, while the boundary is drawn only on every second
        // tick.
        deflectIncomingProjectiles(level, player, center);

        if (now % PARTICLE_INTERVAL_TICKS == 0) {
            spawnBoundaryParticles(level, center, now);
        }
    }

    @SubscribeEvent
    public void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // A player who logs out loses whatever field time remained.
        ACTIVE_UNTIL_TICK.remove(event.getEntity().m_20148_());
    }

    /**
     * Both deflection and particle drawing take their center from here, so changing this moves the
     * sphere and its drawn edge together.
     */
    private static Vec3 getFieldCenter(ServerPlayer player) {
        return player.m_146892_();
    }

    private static void deflectIncomingProjectiles(ServerLevel level, ServerPlayer player, Vec3 center) {
        double radius = SkywardGuardianSpell.RADIUS;
        double radiusSqr = radius * radius;
        // This is a cube of half-width radius around the center, which encloses the sphere. The
        // squared-distance test below discards the cube's corners.
        AABB bounds = new AABB(center, center).m_82400_(radius);

        for (Projectile projectile : level.m_6443_(Projectile.class, bounds, candidate -> candidate.m_6084_() && !candidate.m_213877_())) {
            Vec3 offset = projectile.m_20182_().m_82546_(center);
            double distanceSqr = offset.m_82556_();
            // Projectiles within 0.01 blocks of the center are skipped, because the offset there
            // is too short to give a usable outward direction.
            if (distanceSqr > radiusSqr || distanceSqr < 1.0e-4D) {
                continue;
            }

            Vec3 velocity = projectile.m_20184_();
            if (velocity.m_82556_() < 1.0e-6D) {
                continue;
            }

            // Only projectiles moving toward the center are pushed back out
            if (offset.m_82526_(velocity) >= 0.0D) {
                continue;
            }

            // The new velocity points along the offset, so its dot product with the offset is
            // positive. On later ticks the same projectile fails the toward-center test and is
            // left alone rather than being flipped again.
            double reflectedSpeed = Math.min(Math.max(velocity.m_82553_() * 1.1D, MIN_REFLECT_SPEED), MAX_REFLECT_SPEED);
            // The projectile is sent radially outward from the center, not mirrored about the
            // surface, so it always leaves along the line from the center.
            Vec3 reflectedDirection = offset.m_82541_();
            projectile.m_20256_(reflectedDirection.m_82490_(reflectedSpeed));
            projectile.m_5602_(player);
            projectile.f_19812_ = true;

            // Six particles in a small burst mark each deflected projectile.
            level.m_8767_(
                    EDGE_PARTICLE,
                    projectile.m_20185_(), projectile.m_20186_(), projectile.m_20189_(),
                    6,
                    0.12D, 0.12D, 0.12D,
                    0.0D
            );
        }
    }

    /**
     * Draws two rings on the sphere of radius RADIUS. The first is a vertical circle through the
     * vertical axis, turned about that axis by the rotation angle. The second contains the x axis
     * and is turned about it by the rotation plus a quarter turn. Every point lies at exactly
     * RADIUS from the center, since the squared terms of each ring sum to one.
     */
    private static void spawnBoundaryParticles(ServerLevel level, Vec3 center, int gameTick) {
        double radius = SkywardGuardianSpell.RADIUS;
        // At 0.08 radians per tick, the rings complete one turn about every 78.5 ticks.
        double rotation = gameTick * 0.08D;

        for (int i = 0; i < PARTICLE_POINTS; i++) {
            double alpha = (Math.PI * 2.0D * i) / PARTICLE_POINTS;
            double x = radius * Math.sin(alpha) * Math.sin(rotation);
            double y = radius * Math.cos(alpha);
            double z = radius * Math.sin(alpha) * Math.cos(rotation);
            level.m_8767_(
                    EDGE_PARTICLE,
                    center.f_82479_ + x, center.f_82480_ + y, center.f_82481_ + z,
                    1,
                    0.0D, 0.0D, 0.0D,
                    0.0D
            );

            // The quarter-turn offset keeps the second ring from lining up with the first one as
            // both rotate.
            x = radius * Math.cos(alpha);
            y = radius * Math.sin(alpha) * Math.sin(rotation + (Math.PI * 0.5D));
            z = radius * Math.sin(alpha) * Math.cos(rotation + (Math.PI * 0.5D));
            level.m_8767_(
                    EDGE_PARTICLE,
                    center.f_82479_ + x, center.f_82480_ + y, center.f_82481_ + z,
                    1,
                    0.0D, 0.0D, 0.0D,
                    0.0D
            );
        }

    }
}

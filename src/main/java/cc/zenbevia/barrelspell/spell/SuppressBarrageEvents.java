/*
 * Runs area barrages over time. schedule queues a Barrage that records its dimension, the caster's
 * UUID, a center point and its start tick. At the end of each server level tick, onLevelTick
 * advances only the barrages belonging to that level's dimension. On every second tick, each
 * barrage draws a wavy ring and four rotating trails at its radius. At a fixed interval it picks a
 * random point in the disc, moves it to ground level and passes it to the ProjectileSpawner the
 * caller supplied. A barrage leaves the queue once its duration is up, and the whole queue is
 * emptied when the server stops.
 */
package cc.zenbevia.barrelspell.spell;

import io.redspace.ironsspellbooks.api.util.Utils;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.Queue;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Vector3f;

public class SuppressBarrageEvents {
    /**
     * The ring is drawn when the number of ticks since the start is even, counting from the
     * barrage's own start tick and not from zero.
     */
    private static final int PARTICLE_INTERVAL_TICKS = 2;
    /**
     * This is the number of evenly spaced particles around the ring, so consecutive points are
     * 360/56 degrees apart.
     */
    private static final int RING_POINTS = 56;
    private static final DustParticleOptions RING_PARTICLE = new DustParticleOptions(
            new Vector3f(0.15F, 0.45F, 1.0F),
            1.05F
    );
    /**
     * These larger, lighter particles form the four rotating trails drawn above the ring.
     */
    private static final DustParticleOptions ROTOR_PARTICLE = new DustParticleOptions(
            new Vector3f(0.45F, 0.78F, 1.0F),
            1.4F
    );
    /**
     * The queue order is the order in which barrages tick within one level. Entries leave through
     * onLevelTick, once Barrage.tick reports the end, or all at once when the server stops.
     */
    private static final Queue<Barrage> ACTIVE_BARRAGES = new ArrayDeque<>();

    /**
     * The caster is stored by UUID and looked up again on each shot, so it may be gone by the time
     * a shell fires. The start tick doubles as the first firing tick, so the first shell fires on
     * the first tick this barrage is processed.
     */
    public static void schedule(ServerLevel level, LivingEntity caster, Vec3 center, int durationTicks, int fireIntervalTicks, double radius, ProjectileSpawner spawner) {
        int now = level.m_7654_().m_129921_();
        ACTIVE_BARRAGES.add(new Barrage(level.m_46472_(), caster.m_20148_(), center, now, durationTicks, fireIntervalTicks, radius, spawner));
    }

    @SubscribeEvent
    public void onLevelTick(TickEvent.LevelTickEvent event) {
        // The START phase, flagged levels and an empty queue all return early, before any
        // iteration happens.
        if (event.phase != TickEvent.Phase.END || event.level.f_46443_ || ACTIVE_BARRAGES.isEmpty()) {
            return;
        }

        if (!(event.level instanceof ServerLevel level)) {
            return;
        }

        Iterator<Barrage> iterator = ACTIVE_BARRAGES.iterator();
        while (iterator.hasNext()) {
            Barrage barrage = iterator.next();
            // Each barrage advances only during its own dimension's level tick, so it gets one
            // step per server tick no matter how many levels tick.
            if (!barrage.dimension.equals(level.m_46472_())) {
                continue;
            }
            if (barrage.tick(level)) {
                // Removing through the iterator lets finished barrages leave the queue while the
                // loop is still running.
                iterator.remove();
            }
        }
    }

    /**
     * The queue outlives the server, so barrages still running when it stops end here instead of
     * going on in the next world opened in the same game.
     */
    @SubscribeEvent
    public void onServerStopped(ServerStoppedEvent event) {
        ACTIVE_BARRAGES.clear();
    }

    @FunctionalInterface
    public interface ProjectileSpawner {
        /**
         * caster is null whenever the caster cannot be found as a LivingEntity in the level, so
         * implementations must handle null.
         */
        void spawn(ServerLevel level, LivingEntity caster, Vec3 impactPoint);
    }

    private static final class Barrage {
        private final ResourceKey<Level> dimension;
        private final UUID casterId;
        private final Vec3 center;
        private final int startTick;
        private final int durationTicks;
        private final int fireIntervalTicks;
        private final double radius;
        private final ProjectileSpawner spawner;
        /**
         * This is the tick at which the next shell fires. It starts at startTick and grows by
         * fireIntervalTicks after each shell.
         */
        private int nextShellTick;

        private Barrage(ResourceKey<Level> dimension, UUID casterId, Vec3 center, int startTick, int durationTicks, int fireIntervalTicks, double radius, ProjectileSpawner spawner) {
            this.dimension = dimension;
            this.casterId = casterId;
            this.center = center;
            this.startTick = startTick;
            this.durationTicks = durationTicks;
            this.fireIntervalTicks = fireIntervalTicks;
            this.radius = radius;
            this.spawner = spawner;
            this.nextShellTick = startTick;
        }

        /** Returns true once the barrage has run its full duration. */
        private boolean tick(ServerLevel level) {
            int now = level.m_7654_().m_129921_();
            // For example, with start 1000 and duration 640 the barrage ends at tick 1640. At an
            // interval of 10 it fires at ticks 1000, 1010 and so on up to 1630, which is 64
            // shells.
            if (now - startTick >= durationTicks) {
                return true;
            }

            if ((now - startTick) % PARTICLE_INTERVAL_TICKS == 0) {
                spawnRingParticles(level, now);
            }

            // At most one shell fires per tick, so if several intervals have passed, shells fire
            // on consecutive ticks until nextShellTick catches up.
            if (now >= nextShellTick) {
                spawnShell(level);
                nextShellTick += fireIntervalTicks;
            }
            return false;
        }

        private LivingEntity getCaster(ServerLevel level) {
            // This returns whatever m_8791_ finds for the stored UUID, but only when it is a
            // LivingEntity, and otherwise null.
            if (level.m_8791_(casterId) instanceof LivingEntity livingEntity) {
                return livingEntity;
            }
            return null;
        }

        private void spawnShell(ServerLevel level) {
            RandomSource random = level.m_213780_();
            // sqrt keeps the impact points evenly spread over the disc
            double radius = Math.sqrt(random.m_188500_()) * this.radius;
            double angle = random.m_188500_() * Math.PI * 2.0D;
            // The point is raised two blocks above the center before the ground search, with the
            // search given 8 and 48.
            Vec3 target = center.m_82520_(Math.cos(angle) * radius, 2.0D, Math.sin(angle) * radius);
            Vec3 impactPoint = Utils.moveToRelativeGroundLevel(level, target, 8, 48);
            spawner.spawn(level, getCaster(level), impactPoint);
        }

        private void spawnRingParticles(ServerLevel level, int gameTick) {
            // This rotation runs at twice the rate used by the guardian field's rings.
            double rotation = gameTick * 0.16D;
            for (int i = 0; i < RING_POINTS; i++) {
                double angle = (Math.PI * 2.0D * i) / RING_POINTS;
                // The ring rises and falls in four crests, with an amplitude of 0.14 blocks, and
                // the crests travel around the ring as the rotation advances.
                double wave = Math.sin(angle * 4.0D + rotation * 2.0D) * 0.14D;
                level.m_8767_(
                        RING_PARTICLE,
                        center.f_82479_ + Math.cos(angle) * radius,
                        center.f_82480_ + 0.18D + wave,
                        center.f_82481_ + Math.sin(angle) * radius,
                        1,
                        0.0D, 0.0D, 0.0D,
                        0.0D
                );
            }

            // Four trails are spaced a quarter turn apart. Each has five particles that fall 0.08
            // radians behind the head and rise 0.03 blocks per step.
            for (int rotor = 0; rotor < 4; rotor++) {
                double baseAngle = rotation + rotor * Math.PI * 0.5D;
                for (int trail = 0; trail < 5; trail++) {
                    double angle = baseAngle - trail * 0.08D;
                    level.m_8767_(
                            ROTOR_PARTICLE,
                            center.f_82479_ + Math.cos(angle) * radius,
                            center.f_82480_ + 0.35D + trail * 0.03D,
                            center.f_82481_ + Math.sin(angle) * radius,
                            1,
                            0.0D, 0.0D, 0.0D,
                            0.0D
                    );
                }
            }
        }
    }
}

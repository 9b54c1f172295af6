/*
 * Runs creeping barrages, in which a spell schedules a grid of impacts (rows by columns) around a
 * target and later level ticks fire that grid one row at a time, stepping along a fixed horizontal
 * direction. schedule stores the geometry as a Barrage in a static queue shared by every handler
 * instance. onLevelTick advances each barrage whose dimension matches the ticking server level and
 * removes the finished ones, while onServerStopped empties the queue. The work for each impact is
 * left to a ShellSpawner from the caller, which is invoked once per grid cell.
 */
package cc.zenbevia.barrelspell.spell;

import io.redspace.ironsspellbooks.api.util.Utils;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.Queue;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class CreepingBarrageEvents {
    /**
     * Barrages still running, in scheduling order; static so that schedule can add to it without a
     * handler instance.
     */
    private static final Queue<Barrage> ACTIVE_BARRAGES = new ArrayDeque<>();

    public static void schedule(ServerLevel level,
                                LivingEntity caster,
                                Vec3 targetCenter,
                                Vec3 forward,
                                int rows,
                                int columns,
                                int rowIntervalTicks,
                                double cellSize,
                                ShellSpawner shellSpawner) {
        // A caster that fails the m_6084_ check gets no barrage; the same check in tick ends a
        // running barrage early.
        if (!caster.m_6084_()) {
            return;
        }

        // Horizontal perpendicular to the forward direction
        Vec3 right = new Vec3(-forward.f_82481_, 0.0, forward.f_82479_);
        // right is forward turned a quarter about the vertical axis, so forward (1,0,0) gives
        // (0,0,1) with the same length. The caster is kept as a UUID, and tick resolves it again
        // each time.
        ACTIVE_BARRAGES.add(new Barrage(
                level.m_46472_(),
                caster.m_20148_(),
                targetCenter,
                forward,
                right,
                rows,
                columns,
                rowIntervalTicks,
                cellSize,
                shellSpawner
        ));
    }

    @SubscribeEvent
    public void onLevelTick(TickEvent.LevelTickEvent event) {
        // Work happens once per tick, in the END phase, and is skipped at once while the queue is
        // empty.
        if (event.phase != TickEvent.Phase.END || event.level.f_46443_ || ACTIVE_BARRAGES.isEmpty()) {
            return;
        }

        if (!(event.level instanceof ServerLevel level)) {
            return;
        }

        Iterator<Barrage> iterator = ACTIVE_BARRAGES.iterator();
        while (iterator.hasNext()) {
            Barrage barrage = iterator.next();
            // A barrage advances only while its own dimension ticks and waits untouched in other
            // levels.
            if (!barrage.dimension.equals(level.m_46472_())) {
                continue;
            }

            // Removal goes through the iterator so the queue is never changed behind the loop's
            // back.
            if (barrage.tick(level)) {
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

    private static final class Barrage {
        private final ResourceKey<Level> dimension;
        private final UUID casterId;
        private final Vec3 targetCenter;
        private final Vec3 forward;
        private final Vec3 right;
        private final int rows;
        private final int columns;
        private final int rowIntervalTicks;
        private final double cellSize;
        private final ShellSpawner shellSpawner;

        /**
         * -1 means not started; the first tick that processes this barrage stores the current
         * server tick count here, so timing counts from then rather than from schedule.
         */
        private int startTick = -1;
        /**
         * Index of the first unfired row; it reaches rows when the barrage is done.
         */
        private int nextRow = 0;

        private Barrage(ResourceKey<Level> dimension,
                        UUID casterId,
                        Vec3 targetCenter,
                        Vec3 forward,
                        Vec3 right,
                        int rows,
                        int columns,
                        int rowIntervalTicks,
                        double cellSize,
                        ShellSpawner shellSpawner) {
            this.dimension = dimension;
            this.casterId = casterId;
            this.targetCenter = targetCenter;
            this.forward = forward;
            this.right = right;
            this.rows = rows;
            this.columns = columns;
            this.rowIntervalTicks = rowIntervalTicks;
            this.cellSize = cellSize;
            this.shellSpawner = shellSpawner;
        }

        /**
         * Fires any rows that are due; returns true once the barrage is finished or its caster is gone.
         */
        private boolean tick(ServerLevel level) {
            LivingEntity caster = getCaster(level);
            // If the UUID no longer resolves to a LivingEntity in this level, or that entity fails
            // m_6084_, the barrage ends and its remaining rows are dropped.
            if (caster == null || !caster.m_6084_()) {
                return true;
            }

            int now = level.m_7654_().m_129921_();
            if (startTick < 0) {
                startTick = now;
            }

            // With a 10-tick interval, the first tick fires row 0; at 25 ticks elapsed,
            // elapsedRows is 2, so rows up to 2 fire. Skipped ticks are caught up in one go, and
            // the cap at rows ends the barrage after the last row.
            int elapsedRows = (now - startTick) / rowIntervalTicks;
            int rowsToFire = Math.min(elapsedRows + 1, rows);
            for (int row = nextRow; row < rowsToFire; row++) {
                fireRow(level, caster, row);
            }
            nextRow = rowsToFire;
            return nextRow >= rows;
        }

        private LivingEntity getCaster(ServerLevel level) {
            if (level.m_8791_(casterId) instanceof LivingEntity livingEntity) {
                return livingEntity;
            }
            return null;
        }

        private void fireRow(ServerLevel level, LivingEntity caster, int row) {
            // Offsets are centred on the target so the grid straddles it
            double forwardOffset = (row - ((rows - 1) * 0.5d)) * cellSize;

            for (int column = 0; column < columns; column++) {
                // With rows 10 and cellSize 7, row 0 lies 31.5 behind the target and row 9 lies
                // 31.5 beyond it. With columns 5, the column offsets are -14, -7, 0, 7 and 14.
                double rightOffset = (column - ((columns - 1) * 0.5d)) * cellSize;
                Vec3 impactPoint = targetCenter
                        .m_82549_(forward.m_82490_(forwardOffset))
                        .m_82549_(right.m_82490_(rightOffset));

                // Each point is lifted by 2 before Utils.moveToRelativeGroundLevel adjusts it, so
                // the spawner gets a ground-adjusted point rather than one at the target's height.
                impactPoint = Utils.moveToRelativeGroundLevel(level, impactPoint.m_82520_(0.0, 2.0, 0.0), 8, 48);
                shellSpawner.spawn(level, caster, impactPoint, forward, row, column);
            }
        }
    }

    @FunctionalInterface
    public interface ShellSpawner {
        /**
         * Called once per cell; row 0 is the row farthest behind the target along forward.
         */
        void spawn(ServerLevel level, LivingEntity caster, Vec3 impactPoint, Vec3 forward, int row, int column);
    }
}

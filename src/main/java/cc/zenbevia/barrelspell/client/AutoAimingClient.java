/*
 * Client side of a timed aim-assist window for gun items. Each frame, onLevelRender collects
 * nearby living entities, projects their centers to screen pixels, keeps those in view and in line
 * of sight, and locks onto the one nearest the crosshair if none is locked. Each client tick,
 * onClientTick turns the player a bounded step toward the locked target, and renderOverlay draws
 * corner brackets around every collected target. These handlers communicate only through the
 * static fields, which update() arms and clear() resets. register() must be called with the mod
 * bus so the overlay listener and the game-bus instance are both attached.
 */
package cc.zenbevia.barrelspell.client;

import com.tacz.guns.api.item.IGun;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.joml.Matrix4f;
import org.joml.Vector4f;

public final class AutoAimingClient {
    /**
     * Range in blocks; compared against squared distances throughout, so 128 becomes 16384.
     */
    private static final double MAX_RANGE = 128.0D;
    private static final int BOX_HALF_SIZE = 10;
    /**
     * Added to BOX_HALF_SIZE, a target can be acquired when its center is within 14 pixels of the
     * crosshair on both axes.
     */
    private static final int ACQUIRE_MARGIN = 4;
    private static final int AVAILABLE_COLOR = 0xFF64D5BE;
    private static final int LOCKED_COLOR = 0xFFFFBA68;

    private static long untilGameTick;
    private static boolean active;
    /**
     * -1 means no lock; every code path that drops a target writes -1.
     */
    private static int lockedEntityId = -1;
    /**
     * Replaced wholesale each frame with an immutable copy, so readers in the tick and overlay
     * handlers never see a partly built list.
     */
    private static List<TargetBox> visibleTargets = List.of();

    public static void register(IEventBus modEventBus) {
        modEventBus.addListener(AutoAimingClient::registerOverlay);
        MinecraftForge.EVENT_BUS.register(new AutoAimingClient());
    }

    public static void update(int remainingTicks) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (remainingTicks <= 0 || minecraft.f_91073_ == null) {
            clear();
            return;
        }
        untilGameTick = minecraft.f_91073_.m_46467_() + remainingTicks;
        active = true;
        // Arming or re-arming always starts without a lock.
        lockedEntityId = -1;
    }

    private static void clear() {
        active = false;
        untilGameTick = 0L;
        lockedEntityId = -1;
        visibleTargets = List.of();
    }

    @SubscribeEvent
    public void onLevelRender(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (!isActive(minecraft) || minecraft.f_91066_.f_92062_
                || minecraft.f_91080_ != null || minecraft.m_91104_()) {
            // Emptying the list here also prevents onClientTick from acting on a target seen
            // before the window closed or a screen opened.
            visibleTargets = List.of();
            lockedEntityId = -1;
            return;
        }

        LocalPlayer player = minecraft.f_91074_;
        Vec3 cameraPos = event.getCamera().m_90583_();
        // Projection times the pose matrix; project() feeds it camera-relative positions, so the
        // camera translation is not part of this matrix.
        Matrix4f worldToClip = new Matrix4f(event.getProjectionMatrix())
                .mul(event.getPoseStack().m_85850_().m_252922_());
        int screenWidth = minecraft.m_91268_().m_85445_();
        int screenHeight = minecraft.m_91268_().m_85446_();
        float partialTicks = event.getPartialTick();
        List<TargetBox> targets = new ArrayList<>();

        // The search box is a cube inflated by MAX_RANGE; the squared-distance test below trims it
        // to a sphere, e.g. an entity 100 blocks out on both x and z is about 141 blocks away and
        // rejected.
        for (LivingEntity entity : minecraft.f_91073_.m_6443_(LivingEntity.class,
                player.m_20191_().m_82400_(MAX_RANGE),
                candidate -> candidate != player && candidate.m_6084_() && !candidate.m_5833_()
                        && !(candidate instanceof ArmorStand)
                        && !candidate.m_20177_(player))) {
            // A null frustum skips this culling rather than rejecting every entity.
            if (event.getFrustum() != null && !event.getFrustum().m_113029_(entity.m_20191_())) {
                continue;
            }
            Vec3 entityCenter = interpolatedCenter(entity, partialTicks);
            if (cameraPos.m_82557_(entityCenter) > MAX_RANGE * MAX_RANGE) {
                continue;
            }
            TargetBox target = project(entity.m_19879_(), entityCenter, cameraPos, worldToClip, screenWidth, screenHeight);
            if (target != null && hasLineOfSight(player, entityCenter)) {
                targets.add(target);
            }
        }

        // Targets are published before the gun check, so brackets still show while no gun is held,
        // but no lock is kept.
        visibleTargets = List.copyOf(targets);
        // A lock survives only while its entity is still among this frame's targets.
        if (lockedEntityId >= 0 && targets.stream().noneMatch(target -> target.entityId == lockedEntityId)) {
            lockedEntityId = -1;
        }
        if (!(player.m_21205_().m_41720_() instanceof IGun)) {
            lockedEntityId = -1;
            return;
        }
        // An existing lock is kept even if another target is now closer to the crosshair.
        if (lockedEntityId >= 0) {
            return;
        }

        // Lock onto the target closest to the crosshair, if it lies within the box plus margin
        int centerX = screenWidth / 2;
        int centerY = screenHeight / 2;
        int bestDistanceSq = Integer.MAX_VALUE;
        // Example: a target 12 pixels right and 5 down passes the window with distance 169; one 15
        // pixels right is skipped however close vertically.
        for (TargetBox target : targets) {
            int dx = target.x - centerX;
            int dy = target.y - centerY;
            if (Math.abs(dx) > BOX_HALF_SIZE + ACQUIRE_MARGIN || Math.abs(dy) > BOX_HALF_SIZE + ACQUIRE_MARGIN) {
                continue;
            }
            int distanceSq = dx * dx + dy * dy;
            if (distanceSq < bestDistanceSq) {
                bestDistanceSq = distanceSq;
                lockedEntityId = target.entityId;
            }
        }
    }

    /**
     * Runs at START and ahead of lower-priority listeners of the same tick event, so the turn is
     * applied before they run.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.START) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (!isActive(minecraft) || minecraft.f_91080_ != null || minecraft.m_91104_()
                || !minecraft.f_91067_.m_91600_()) {
            lockedEntityId = -1;
            return;
        }
        if (!(minecraft.f_91074_.m_21205_().m_41720_() instanceof IGun)) {
            lockedEntityId = -1;
            return;
        }

        // With lockedEntityId at -1 the lookup finds no living entity, and the instanceof test
        // fails.
        Entity entity = minecraft.f_91073_.m_6815_(lockedEntityId);
        if (!(entity instanceof LivingEntity target) || !target.m_6084_() || target.m_20177_(minecraft.f_91074_)
                || visibleTargets.stream().noneMatch(box -> box.entityId == lockedEntityId)) {
            lockedEntityId = -1;
            return;
        }
        // Aims at the bounding-box center raised by 5% of m_20206_().
        Vec3 aimPoint = target.m_20191_().m_82399_().m_82520_(0.0D, target.m_20206_() * 0.05D, 0.0D);
        Vec3 delta = aimPoint.m_82546_(minecraft.f_91074_.m_146892_());
        if (delta.m_82556_() > MAX_RANGE * MAX_RANGE || !hasLineOfSight(minecraft.f_91074_, aimPoint)) {
            lockedEntityId = -1;
            return;
        }

        // Turn a fraction of the remaining error each tick, capped per axis
        float desiredYaw = (float) Math.toDegrees(Math.atan2(-delta.f_82479_, delta.f_82481_));
        float desiredPitch = (float) -Math.toDegrees(Math.atan2(delta.f_82480_, delta.m_165924_()));
        float yawDelta = Mth.m_14177_(desiredYaw - minecraft.f_91074_.m_146908_());
        float pitchDelta = desiredPitch - minecraft.f_91074_.m_146909_();
        // A 10-degree yaw error turns 3.5 degrees this tick; a 40-degree error would give 14,
        // capped at 7.5.
        minecraft.f_91074_.m_146922_(minecraft.f_91074_.m_146908_()
                + Mth.m_14036_(yawDelta * 0.35F, -7.5F, 7.5F));
        // Pitch steps are capped at 5 degrees and the result is kept within -90 to 90.
        minecraft.f_91074_.m_146926_(Mth.m_14036_(minecraft.f_91074_.m_146909_()
                + Mth.m_14036_(pitchDelta * 0.35F, -5.0F, 5.0F), -90.0F, 90.0F));
    }

    @SubscribeEvent
    public void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Resets all shared state so nothing carries into the next session.
        clear();
    }

    private static boolean isActive(Minecraft minecraft) {
        // Turns false once the counter reaches untilGameTick, without clearing the fields.
        return active && minecraft.f_91073_ != null && minecraft.f_91074_ != null
                && minecraft.f_91073_.m_46467_() < untilGameTick;
    }

    private static Vec3 interpolatedCenter(LivingEntity entity, float partialTicks) {
        double x = Mth.m_14139_(partialTicks, entity.f_19854_, entity.m_20185_());
        // The center point is raised to 55% of m_20206_() above the interpolated position.
        double y = Mth.m_14139_(partialTicks, entity.f_19855_, entity.m_20186_()) + entity.m_20206_() * 0.55D;
        double z = Mth.m_14139_(partialTicks, entity.f_19856_, entity.m_20189_());
        return new Vec3(x, y, z);
    }

    private static TargetBox project(int entityId, Vec3 worldPos, Vec3 cameraPos, Matrix4f worldToClip, int width, int height) {
        // Camera-relative coordinates keep float precision usable far from the world origin.
        Vector4f clip = new Vector4f(
                (float) (worldPos.f_82479_ - cameraPos.f_82479_),
                (float) (worldPos.f_82480_ - cameraPos.f_82480_),
                (float) (worldPos.f_82481_ - cameraPos.f_82481_),
                1.0F
        ).mul(worldToClip);
        // Reject points behind the camera or outside the clip volume
        if (clip.w() <= 0.01F || clip.z() < -clip.w() || clip.z() > clip.w()
                || Math.abs(clip.x()) > clip.w() || Math.abs(clip.y()) > clip.w()) {
            return null;
        }
        // Maps normalized x from -1..1 to 0..width, e.g. 0 lands at width/2; y is flipped, so
        // normalized 1 lands at pixel 0.
        int x = Math.round((clip.x() / clip.w() + 1.0F) * width * 0.5F);
        int y = Math.round((1.0F - clip.y() / clip.w()) * height * 0.5F);
        return new TargetBox(entityId, x, y);
    }

    private static boolean hasLineOfSight(LocalPlayer player, Vec3 target) {
        Vec3 eye = player.m_146892_();
        // Only block collision shapes stop the ray; fluids are ignored.
        HitResult hit = player.m_9236_().m_45547_(new ClipContext(eye, target,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // Visible if the ray hits nothing, or hits no nearer than the target, with 0.01 of
        // squared-distance tolerance for hits right at the target.
        return hit.m_6662_() == HitResult.Type.MISS
                || eye.m_82557_(hit.m_82450_()) >= eye.m_82557_(target) - 0.01D;
    }

    private static void registerOverlay(RegisterGuiOverlaysEvent event) {
        event.registerAbove(VanillaGuiOverlay.CROSSHAIR.id(), "auto_aiming_targets", AutoAimingClient::renderOverlay);
    }

    private static void renderOverlay(ForgeGui gui, GuiGraphics graphics, float partialTicks, int width, int height) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (!isActive(minecraft) || minecraft.f_91066_.f_92062_) {
            return;
        }

        for (TargetBox target : visibleTargets) {
            // The locked target uses LOCKED_COLOR; every other target uses AVAILABLE_COLOR.
            int color = target.entityId == lockedEntityId ? LOCKED_COLOR : AVAILABLE_COLOR;
            int left = target.x - BOX_HALF_SIZE;
            int right = target.x + BOX_HALF_SIZE;
            int top = target.y - BOX_HALF_SIZE;
            int bottom = target.y + BOX_HALF_SIZE;
            int corner = 5;

            // Each corner is two 1-pixel-thick strips 5 pixels long, giving four L shapes around a
            // 20-pixel square.
            graphics.m_280509_(left, top, left + corner, top + 1, color);
            graphics.m_280509_(left, top, left + 1, top + corner, color);
            graphics.m_280509_(right - corner, top, right, top + 1, color);
            graphics.m_280509_(right - 1, top, right, top + corner, color);

            graphics.m_280509_(left, bottom - 1, left + corner, bottom, color);
            graphics.m_280509_(left, bottom - corner, left + 1, bottom, color);
            graphics.m_280509_(right - corner, bottom - 1, right, bottom, color);
            graphics.m_280509_(right - 1, bottom - corner, right, bottom, color);
        }
    }

    /**
     * Screen-pixel position of one projected target center, keyed by entity id.
     */
    private record TargetBox(int entityId, int x, int y) {
    }
}

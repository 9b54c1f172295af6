// Stand-in for Minecraft 1.20.1's Minecraft: the client of an integrated server's player; it ticks after each server
// tick, draws one frame per tick and ends when that player logs out.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

import org.joml.Matrix4f;

public class Minecraft {
    private static Minecraft instance;

    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public final Options f_91066_ = new Options();
    public Screen f_91080_;
    public final MouseHandler f_91067_ = new MouseHandler();
    private final Window window = new Window(427, 240);
    private final SoundManager soundManager = new SoundManager();
    private final ForgeGui gui = new ForgeGui();
    private final ServerPlayer serverPlayer;
    private boolean paused;

    private Minecraft(MinecraftServer server, ServerPlayer player) {
        this.serverPlayer = player;
        f_91073_ = new ClientLevel(server.overworld(), player);
        f_91074_ = f_91073_.getLocalPlayer();
        f_91074_.m_146922_(player.m_146908_());
        f_91074_.m_146926_(player.m_146909_());
        syncFromServer();
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    /** Starts the client of the server's player: every server tick is then followed by one client tick. */
    public static Minecraft start(MinecraftServer server, ServerPlayer player) {
        instance = new Minecraft(server, player);
        server.clientTick = instance::tick;
        server.clientLogout = instance::logout;
        return instance;
    }

    public boolean m_91104_() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public Window m_91268_() {
        return window;
    }

    public SoundManager m_91106_() {
        return soundManager;
    }

    public ForgeGui getGui() {
        return gui;
    }

    /**
     * Takes position, health and team from the server, posts ClientTickEvent START and END, hands the
     * view rotation back to the server, then draws a frame.
     */
    public void tick() {
        if (f_91074_ != null) {
            syncFromServer();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        if (f_91074_ != null) {
            serverPlayer.m_146922_(f_91074_.m_146908_());
            serverPlayer.m_146926_(f_91074_.m_146909_());
            render();
        }
    }

    private void syncFromServer() {
        f_91074_.m_146884_(serverPlayer.m_20182_());
        f_91074_.setMaxHealth(serverPlayer.getMaxHealth());
        f_91074_.m_21153_(serverPlayer.m_21223_());
        f_91074_.setTeam(serverPlayer.getTeam());
    }

    /**
     * One frame at partial tick 1: RenderLevelStageEvent for each stage, seen from the local player's eyes
     * along its look with a 70 degree field of view, then the HUD overlays.
     */
    public void render() {
        Vec3 eye = f_91074_.m_146892_();
        PoseStack poseStack = new PoseStack();
        poseStack.m_85850_().m_252922_().rotateX((float) Math.toRadians(f_91074_.m_146909_()))
                .rotateY((float) Math.toRadians(f_91074_.m_146908_() + 180.0F));
        Matrix4f projection = new Matrix4f().perspective((float) Math.toRadians(70.0D),
                (float) window.m_85445_() / window.m_85446_(), 0.05F, 1024.0F);
        Frustum frustum = new Frustum(new Matrix4f(projection).mul(poseStack.m_85850_().m_252922_()), eye);
        Camera camera = new Camera(eye);
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, poseStack, projection, 1.0F, camera, frustum));
        }
        gui.render(1.0F, window.m_85445_(), window.m_85446_());
    }

    /** Runs on every logout; only this client's player leaving ends the session. */
    private void logout() {
        if (!serverPlayer.m_213877_()) {
            return;
        }
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        f_91073_ = null;
        f_91074_ = null;
    }
}

// Stand-in for Minecraft 1.20.1's ClientLevel: the client's view of the integrated server's level, with the
// server's player shown as the local player.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

/**
 * Reads time, blocks, clips and entities straight from the server's level (server player swapped
 * for the local one); Minecraft's client level keeps its own synced copy.
 */
public class ClientLevel extends Level {
    private final ServerLevel shown;
    private final ServerPlayer serverPlayer;
    private final LocalPlayer localPlayer;

    public ClientLevel(ServerLevel shown, ServerPlayer serverPlayer) {
        super(true, shown.m_46472_());
        this.shown = shown;
        this.serverPlayer = serverPlayer;
        this.localPlayer = new LocalPlayer(this, serverPlayer.m_150109_());
    }

    public LocalPlayer getLocalPlayer() {
        return localPlayer;
    }

    @Override
    public MinecraftServer m_7654_() {
        return null;
    }

    @Override
    public long m_46467_() {
        return shown.m_46467_();
    }

    @Override
    public List<Entity> entities() {
        return shown.entities().stream().map(entity -> entity == serverPlayer ? (Entity) localPlayer : entity).toList();
    }

    @Override
    public boolean isSolid(int x, int y, int z) {
        return shown.isSolid(x, y, z);
    }

    @Override
    public HitResult m_45547_(ClipContext context) {
        return shown.m_45547_(context);
    }
}

// Stand-in for Minecraft 1.20.1's ServerPlayer: the server's side of a connected player.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    private final String name;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, new Inventory());
        this.f_8924_ = server;
        this.name = name;
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) level;
    }

    /**
     * Returns a String here; Minecraft's getName returns a Component.
     */
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}

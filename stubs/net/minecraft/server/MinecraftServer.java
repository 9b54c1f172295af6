// Stand-in for Minecraft 1.20.1's MinecraftServer: the tick counter, the overworld, its players and the stop.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;

public class MinecraftServer {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Level.DIMENSION_REGISTRY, new ResourceLocation("minecraft", "overworld"));

    private final ServerLevel overworld = new ServerLevel(this, OVERWORLD);
    private final List<ServerPlayer> players = new ArrayList<>();
    private int tickCount;
    /** Run after every server tick by an integrated client, if one is attached. */
    public Runnable clientTick = () -> { };
    /** Run when a player logs out, by an integrated client, if one is attached. */
    public Runnable clientLogout = () -> { };

    public int m_129921_() {
        return tickCount;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer addPlayer(String name) {
        ServerPlayer player = new ServerPlayer(this, overworld, name);
        players.add(player);
        overworld.m_7967_(player);
        return player;
    }

    public void tick() {
        tickCount++;
        overworld.tick();
        clientTick.run();
    }

    public void logout(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        players.remove(player);
        player.discard();
        clientLogout.run();
    }

    /** Stops the server as a host does when a world is closed: every player logs out, then ServerStoppedEvent is posted. */
    public void stop() {
        List.copyOf(players).forEach(this::logout);
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(this));
    }
}

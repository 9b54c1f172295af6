// Stand-in for Minecraft 1.20.1's ServerLevel: ticks its entities and players and keeps the particles sent.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<SentParticles> particles = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(false, dimension);
        this.server = server;
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    public Entity m_8791_(UUID uuid) {
        return entities().stream().filter(entity -> entity.m_20148_().equals(uuid) && !entity.m_213877_()).findFirst().orElse(null);
    }

    /**
     * Only records the call and returns count, ignoring spread and speed, whereas Minecraft sends
     * packets to players and returns how many received them.
     */
    public <T extends ParticleOptions> int m_8767_(T options, double x, double y, double z, int count,
                                                  double xSpread, double ySpread, double zSpread, double speed) {
        particles.add(new SentParticles(options, new Vec3(x, y, z), count));
        return count;
    }

    public List<SentParticles> getParticles() {
        return particles;
    }

    /** One tick: the level's START event, every entity (players between their START and END events), then END. */
    public void tick() {
        gameTime++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, this));
        for (Entity entity : List.copyOf(entities())) {
            if (entity.m_213877_()) {
                continue;
            }
            if (entity instanceof ServerPlayer player) {
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
                player.tick();
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
            } else {
                entity.tick();
            }
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, this));
    }

    public record SentParticles(ParticleOptions options, Vec3 position, int count) {
    }
}

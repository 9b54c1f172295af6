// Stand-in for Minecraft 1.20.1's Level: the entities and solid blocks of one dimension, its clock, sounds and ray clips.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public abstract class Level {
    public static final ResourceKey<Registry<Level>> DIMENSION_REGISTRY = ResourceKey.createRegistryKey(new ResourceLocation("minecraft", "dimension"));

    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    /**
     * Seeded with 0, so the same rolls repeat on every run, unlike a real level's unseeded random.
     */
    private final RandomSource random = RandomSource.create(0L);
    private final List<Entity> entities = new ArrayList<>();
    private final Set<List<Integer>> solidBlocks = new HashSet<>();
    private final List<PlayedSound> sounds = new ArrayList<>();
    protected long gameTime;

    protected Level(boolean clientSide, ResourceKey<Level> dimension) {
        this.f_46443_ = clientSide;
        this.dimension = dimension;
    }

    public boolean m_5776_() {
        return f_46443_;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public abstract MinecraftServer m_7654_();

    public long m_46467_() {
        return gameTime;
    }

    public RandomSource m_213780_() {
        return random;
    }

    /** Every entity in the level, removed ones included until they are skipped by the lookups. */
    public List<Entity> entities() {
        return entities;
    }

    /** Adds the entity unless a listener cancels its EntityJoinLevelEvent. */
    public boolean m_7967_(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) {
            return false;
        }
        entity.setLevel(this);
        entities.add(entity);
        return true;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities()) {
            if (type.isInstance(entity) && !entity.m_213877_() && entity.m_20191_().intersects(box) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public Entity m_6815_(int id) {
        return entities().stream().filter(entity -> entity.m_19879_() == id && !entity.m_213877_()).findFirst().orElse(null);
    }

    public void setBlock(int x, int y, int z, boolean solid) {
        if (solid) {
            solidBlocks.add(List.of(x, y, z));
        } else {
            solidBlocks.remove(List.of(x, y, z));
        }
    }

    public boolean isSolid(int x, int y, int z) {
        return solidBlocks.contains(List.of(x, y, z));
    }

    /** The nearest solid block face on the ray, or a miss at its end. */
    public HitResult m_45547_(ClipContext context) {
        HitResult result = new HitResult(HitResult.Type.MISS, context.getTo());
        double nearest = Double.MAX_VALUE;
        for (List<Integer> block : solidBlocks) {
            // Every solid block counts as a full unit cube, and the context's block and fluid
            // modes are ignored, unlike Minecraft, which clips against each block's own shape.
            AABB box = new AABB(block.get(0), block.get(1), block.get(2), block.get(0) + 1, block.get(1) + 1, block.get(2) + 1);
            Vec3 hit = box.clip(context.getFrom(), context.getTo()).orElse(null);
            if (hit != null && hit.m_82557_(context.getFrom()) < nearest) {
                nearest = hit.m_82557_(context.getFrom());
                result = new HitResult(HitResult.Type.BLOCK, hit);
            }
        }
        return result;
    }

    /**
     * The sound is only recorded and the except player and source are ignored, unlike Minecraft,
     * which plays it to players.
     */
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new PlayedSound(sound, new Vec3(x, y, z), volume, pitch));
    }

    public List<PlayedSound> getSounds() {
        return sounds;
    }

    public record PlayedSound(SoundEvent sound, Vec3 position, float volume, float pitch) {
    }
}

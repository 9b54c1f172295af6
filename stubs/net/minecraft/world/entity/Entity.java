// Stand-in for Minecraft 1.20.1's Entity: position, motion, rotation, identity and the level it is in.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final EntityType<?> type;
    private final int id = NEXT_ID.incrementAndGet();
    private final UUID uuid = UUID.randomUUID();
    private final CompoundTag persistentData = new CompoundTag();
    protected Level level;
    private Vec3 position = new Vec3(0.0D, 0.0D, 0.0D);
    private Vec3 motion = new Vec3(0.0D, 0.0D, 0.0D);
    private float yRot;
    private float xRot;
    private boolean removed;
    private String team;
    public double f_19854_;
    public double f_19855_;
    public double f_19856_;
    public float f_19859_;
    public float f_19860_;
    public int f_19802_;
    public boolean f_19812_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public int m_19879_() {
        return id;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public Level m_9236_() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public MinecraftServer m_20194_() {
        return level == null ? null : level.m_7654_();
    }

    public Vec3 m_20182_() {
        return position;
    }

    public double m_20185_() {
        return position.f_82479_;
    }

    public double m_20186_() {
        return position.f_82480_;
    }

    public double m_20189_() {
        return position.f_82481_;
    }

    public void m_146884_(Vec3 position) {
        this.position = position;
    }

    public void m_6034_(double x, double y, double z) {
        m_146884_(new Vec3(x, y, z));
    }

    public Vec3 m_146892_() {
        return position.m_82520_(0.0D, type.getEyeHeight(), 0.0D);
    }

    /** The unit vector that the yaw and pitch, in degrees, point along. */
    public Vec3 m_20252_(float partialTicks) {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public Vec3 m_20184_() {
        return motion;
    }

    public void m_20256_(Vec3 motion) {
        this.motion = motion;
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    public void m_146926_(float xRot) {
        this.xRot = xRot;
    }

    public AABB m_20191_() {
        double half = type.getWidth() / 2.0D;
        return new AABB(m_20185_() - half, m_20186_(), m_20189_() - half, m_20185_() + half, m_20186_() + type.getHeight(), m_20189_() + half);
    }

    public float m_20206_() {
        return type.getHeight();
    }

    public boolean m_6084_() {
        return !removed;
    }

    public boolean m_213877_() {
        return removed;
    }

    /**
     * Unlike Minecraft, the entity stays in the level's entity list; ServerLevel.tick skips it by
     * this flag.
     */
    public void discard() {
        removed = true;
    }

    public boolean m_5833_() {
        return false;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public String getTeam() {
        return team;
    }

    public boolean m_20177_(Entity other) {
        return team != null && team.equals(other.team);
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    /** One game tick: remembers the old position and rotation, then moves by the motion. */
    public void tick() {
        f_19854_ = m_20185_();
        f_19855_ = m_20186_();
        f_19856_ = m_20189_();
        f_19859_ = yRot;
        f_19860_ = xRot;
        if (f_19802_ > 0) {
            f_19802_--;
        }
        // Every entity moves by its motion here with no collision; in Minecraft the base tick
        // moves nothing, and subclasses call move with collisions.
        position = position.m_82549_(motion);
    }

    @Override
    public String toString() {
        return type + "#" + id;
    }
}

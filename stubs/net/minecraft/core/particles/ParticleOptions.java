// Stand-in for Minecraft 1.20.1's ParticleOptions: what kind of particle to show.
package net.minecraft.core.particles;

public interface ParticleOptions {
}

// Stand-in for Minecraft 1.20.1's RandomSource, seeded so that runs repeat.
package net.minecraft.util;

import java.util.Random;

/**
 * A final class holding a java.util.Random here, unlike Minecraft, where RandomSource is an
 * interface.
 */
public final class RandomSource {
    private final Random random;

    private RandomSource(long seed) {
        this.random = new Random(seed);
    }

    public static RandomSource create(long seed) {
        return new RandomSource(seed);
    }

    public double m_188500_() {
        return random.nextDouble();
    }

    public float m_188501_() {
        return random.nextFloat();
    }

    public double nextGaussian() {
        return random.nextGaussian();
    }
}

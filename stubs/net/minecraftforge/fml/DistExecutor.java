// Stand-in for Forge's DistExecutor: runs code only when the game is of the given Dist.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;

public final class DistExecutor {
    private DistExecutor() {
    }

    /** The outer supplier is only called on that Dist, so the classes it names are never loaded elsewhere. */
    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (ModLoading.dist() == dist) {
            toRun.get().run();
        }
    }
}

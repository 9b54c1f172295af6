// Stand-in for Minecraft 1.20.1's Fluids: the vanilla fluid the mod names (lava, per its callers).
package net.minecraft.world.level.material;

public final class Fluids {
    public static final Fluid f_76195_ = new Fluid();

    private Fluids() {
    }
}

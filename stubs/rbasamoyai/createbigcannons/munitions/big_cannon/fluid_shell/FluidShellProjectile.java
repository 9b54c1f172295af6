// Stand-in for Create Big Cannons' FluidShellProjectile: a fuzed shell filled with a fluid.
package rbasamoyai.createbigcannons.munitions.big_cannon.fluid_shell;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import rbasamoyai.createbigcannons.munitions.big_cannon.FuzedBigCannonProjectile;

/**
 * Only holds the fluid stack, which starts as EndFluidStack.EMPTY; nothing in this stub releases
 * the fluid.
 */
public class FluidShellProjectile extends FuzedBigCannonProjectile {
    private EndFluidStack fluidStack = EndFluidStack.EMPTY;

    public FluidShellProjectile(EntityType<? extends FluidShellProjectile> type, Level level) {
        super(type, level);
    }

    public void setFluidStack(EndFluidStack fluidStack) {
        this.fluidStack = fluidStack;
    }

    public EndFluidStack getFluidStack() {
        return fluidStack;
    }
}

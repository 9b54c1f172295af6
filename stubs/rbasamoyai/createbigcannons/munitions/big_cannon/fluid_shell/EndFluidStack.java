// Stand-in for Create Big Cannons' EndFluidStack: a fluid, an amount and a tag, read from {Fluid, FluidAmount, FluidTag}.
package rbasamoyai.createbigcannons.munitions.big_cannon.fluid_shell;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.registries.ForgeRegistries;

public record EndFluidStack(Fluid fluid, int amount, CompoundTag data) {
    public static final EndFluidStack EMPTY = new EndFluidStack(null, 0, new CompoundTag());

    /** An unknown fluid id gives EMPTY. */
    public static EndFluidStack readTag(CompoundTag tag) {
        Fluid fluid = ForgeRegistries.FLUIDS.getValue(new ResourceLocation(tag.getString("Fluid")));
        return fluid == null ? EMPTY : new EndFluidStack(fluid, tag.m_128451_("FluidAmount"), tag.m_128469_("FluidTag").m_6426_());
    }

    public CompoundTag writeTag(CompoundTag tag) {
        tag.putString("Fluid", String.valueOf(ForgeRegistries.FLUIDS.getKey(fluid)));
        tag.m_128405_("FluidAmount", amount);
        tag.m_128365_("FluidTag", data.m_6426_());
        return tag;
    }
}

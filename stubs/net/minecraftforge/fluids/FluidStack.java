// Stand-in for Forge's FluidStack: an amount of one fluid with an optional tag.
package net.minecraftforge.fluids;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.registries.ForgeRegistries;

public class FluidStack {
    /**
     * EMPTY holds a null fluid, so getFluid gives null for it; Forge's EMPTY holds Fluids.EMPTY.
     */
    public static final FluidStack EMPTY = new FluidStack(null, 0);

    private final Fluid fluid;
    private final int amount;
    private CompoundTag tag;

    public FluidStack(Fluid fluid, int amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    /** Reads {FluidName, Amount, Tag}; an unknown fluid gives EMPTY. */
    public static FluidStack loadFluidStackFromNBT(CompoundTag nbt) {
        // A null tag argument throws here, where Forge returns EMPTY.
        Fluid fluid = ForgeRegistries.FLUIDS.getValue(new ResourceLocation(nbt.getString("FluidName")));
        if (fluid == null) {
            return EMPTY;
        }
        FluidStack stack = new FluidStack(fluid, nbt.m_128451_("Amount"));
        if (nbt.m_128425_("Tag", CompoundTag.TAG_COMPOUND)) {
            stack.tag = nbt.m_128469_("Tag").m_6426_();
        }
        return stack;
    }

    public CompoundTag writeToNBT(CompoundTag nbt) {
        nbt.putString("FluidName", String.valueOf(ForgeRegistries.FLUIDS.getKey(fluid)));
        nbt.m_128405_("Amount", amount);
        if (tag != null) {
            nbt.m_128365_("Tag", tag.m_6426_());
        }
        return nbt;
    }

    public boolean isEmpty() {
        return fluid == null || amount <= 0;
    }

    public Fluid getFluid() {
        return fluid;
    }

    public int getAmount() {
        return amount;
    }

    public CompoundTag getOrCreateTag() {
        if (tag == null) {
            tag = new CompoundTag();
        }
        return tag;
    }
}

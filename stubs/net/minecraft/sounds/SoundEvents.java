// Stand-in for Minecraft 1.20.1's SoundEvents: the sounds the mod plays, each id named after its field.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent f_11841_ = sound("f_11841_");
    public static final SoundEvent f_11847_ = sound("f_11847_");
    public static final SoundEvent f_11871_ = sound("f_11871_");
    public static final SoundEvent f_11913_ = sound("f_11913_");

    private SoundEvents() {
    }

    private static SoundEvent sound(String name) {
        return new SoundEvent(new ResourceLocation("minecraft", name));
    }
}

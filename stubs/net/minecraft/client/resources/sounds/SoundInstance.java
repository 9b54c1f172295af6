// Stand-in for Minecraft 1.20.1's SoundInstance: one sound to be played by the client.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

public interface SoundInstance {
    SoundEvent sound();

    float pitch();
}

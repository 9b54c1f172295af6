// Stand-in for Forge's RegisterGuiOverlaysEvent: posted on each mod bus on the client to add HUD overlays.
package net.minecraftforge.client.event;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

public class RegisterGuiOverlaysEvent extends Event {
    public void registerAbove(ResourceLocation other, String id, IGuiOverlay overlay) {
        ForgeGui.registerAbove(other, id, overlay);
    }
}

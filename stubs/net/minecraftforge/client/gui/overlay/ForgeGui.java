// Stand-in for Forge's ForgeGui: the HUD, which draws the vanilla and registered overlays in order.
package net.minecraftforge.client.gui.overlay;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public class ForgeGui {
    private static final List<Overlay> OVERLAYS = new ArrayList<>();
    private final Map<String, List<GuiGraphics.Fill>> lastFills = new LinkedHashMap<>();

    static {
        for (VanillaGuiOverlay overlay : VanillaGuiOverlay.values()) {
            OVERLAYS.add(new Overlay(overlay.id().toString(), (gui, graphics, partialTick, width, height) -> { }));
        }
    }

    /** Puts the overlay just above (drawn right after) the one with id other. */
    public static void registerAbove(ResourceLocation other, String id, IGuiOverlay overlay) {
        int index = OVERLAYS.indexOf(OVERLAYS.stream().filter(entry -> entry.id.equals(other.toString())).findFirst().orElseThrow());
        OVERLAYS.add(index + 1, new Overlay(id, overlay));
    }

    /** Draws every overlay with a GuiGraphics of its own, keeping its fills until the next frame. */
    public void render(float partialTick, int width, int height) {
        lastFills.clear();
        for (Overlay overlay : OVERLAYS) {
            GuiGraphics graphics = new GuiGraphics();
            overlay.overlay.render(this, graphics, partialTick, width, height);
            lastFills.put(overlay.id, graphics.getFills());
        }
    }

    /** The last frame's fills by overlay id ("minecraft:hotbar" for vanilla ones), in drawing order. */
    public Map<String, List<GuiGraphics.Fill>> getLastFills() {
        return lastFills;
    }

    private record Overlay(String id, IGuiOverlay overlay) {
    }
}

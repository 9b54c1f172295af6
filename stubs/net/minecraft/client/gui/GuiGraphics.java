// Stand-in for Minecraft 1.20.1's GuiGraphics: draws GUI rectangles, kept as a list of fills.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public class GuiGraphics {
    private final List<Fill> fills = new ArrayList<>();

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        fills.add(new Fill(x1, y1, x2, y2, color));
    }

    public List<Fill> getFills() {
        return fills;
    }

    public record Fill(int x1, int y1, int x2, int y2, int color) {
    }
}

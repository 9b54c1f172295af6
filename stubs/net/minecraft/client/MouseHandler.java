// Stand-in for Minecraft 1.20.1's MouseHandler: whether the game holds the mouse (it does while playing).
package net.minecraft.client;

public class MouseHandler {
    private boolean grabbed = true;

    public boolean m_91600_() {
        return grabbed;
    }

    public void setGrabbed(boolean grabbed) {
        this.grabbed = grabbed;
    }
}

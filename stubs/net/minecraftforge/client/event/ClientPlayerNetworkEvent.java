// Stand-in for Forge's ClientPlayerNetworkEvent: posted on the client as its player's connection changes.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class ClientPlayerNetworkEvent extends Event {
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}

/*
 * Clears the logistics timer when the client logs out; the annotation subscribes it on the game
 * event bus, client side only, so the overlay never carries a timer into another session.
 */
package cc.zenbevia.barrelspell.client;

import cc.zenbevia.barrelspell.BarrelSpell;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = BarrelSpell.MODID, value = Dist.CLIENT)
public final class ClientLogisticsEvents {
    private ClientLogisticsEvents() {
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        AbsoluteLogisticsOverlay.clear();
    }
}

/*
 * Carries a countdown in ticks and an end-sound flag from server to client. Encode and decode
 * handle the two fields in the same order, and handle passes them to the client overlay.
 */
package cc.zenbevia.barrelspell.network;

import cc.zenbevia.barrelspell.client.AbsoluteLogisticsOverlay;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record LogisticsTimerPacket(int remainingTicks, boolean playEndSound) {
    public static void encode(LogisticsTimerPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.remainingTicks);
        buffer.writeBoolean(packet.playEndSound);
    }

    public static LogisticsTimerPacket decode(FriendlyByteBuf buffer) {
        return new LogisticsTimerPacket(buffer.m_130242_(), buffer.readBoolean());
    }

    public static void handle(LogisticsTimerPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // enqueueWork moves the overlay update onto the game thread instead of the network thread.
        // The Dist.CLIENT guard means a dedicated server, which has no overlay, runs nothing here.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                AbsoluteLogisticsOverlay.update(packet.remainingTicks, packet.playEndSound)
        ));
        context.setPacketHandled(true);
    }
}

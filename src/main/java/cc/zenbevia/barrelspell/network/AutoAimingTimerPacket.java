package cc.zenbevia.barrelspell.network;

import cc.zenbevia.barrelspell.client.AutoAimingClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Tells the client how many ticks remain on the auto-aiming timer; 0 ends it.
 */
public record AutoAimingTimerPacket(int remainingTicks) {
    public static void encode(AutoAimingTimerPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.remainingTicks);
    }

    public static AutoAimingTimerPacket decode(FriendlyByteBuf buffer) {
        return new AutoAimingTimerPacket(buffer.m_130242_());
    }

    public static void handle(AutoAimingTimerPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // Enqueued so the aiming state changes on the main thread; the double supplier stops the
        // client-only class loading on a dedicated server.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                AutoAimingClient.update(packet.remainingTicks)
        ));
        context.setPacketHandled(true);
    }
}

/*
 * Opens the mod's single network channel and sends the two timer packets to one player at a time.
 * register must run before either send method, because it binds each packet class to its
 * discriminator on the channel both senders share.
 */
package cc.zenbevia.barrelspell.network;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ModNetwork {
   private static final String PROTOCOL_VERSION = "1";
   /**
    * Each side accepts the other only if its protocol string equals PROTOCOL_VERSION, so installs
    * with different values refuse each other's channel.
    */
   private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(ResourceLocation.fromNamespaceAndPath("barrelspell", "main"), () -> PROTOCOL_VERSION, PROTOCOL_VERSION::equals, PROTOCOL_VERSION::equals);

   private ModNetwork() {
   }

   public static void register() {
      // Ids 0 and 1 must stay unique and match on both sides. Both messages are limited to
      // server-to-client delivery.
      CHANNEL.registerMessage(0, LogisticsTimerPacket.class, LogisticsTimerPacket::encode, LogisticsTimerPacket::decode, LogisticsTimerPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
      CHANNEL.registerMessage(1, AutoAimingTimerPacket.class, AutoAimingTimerPacket::encode, AutoAimingTimerPacket::decode, AutoAimingTimerPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
   }

   public static void sendLogisticsTimer(ServerPlayer player, int remainingTicks, boolean playEndSound) {
      // PacketDistributor.PLAYER targets only the given player's connection, so other players
      // never get this countdown.
      CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new LogisticsTimerPacket(remainingTicks, playEndSound));
   }

   public static void sendAutoAimingTimer(ServerPlayer player, int remainingTicks) {
      CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new AutoAimingTimerPacket(remainingTicks));
   }
}

// Stand-in for Iron's Spells 'n Spellbooks' PacketDistributor: sends its messages to one player over its channel.
package io.redspace.ironsspellbooks.setup;

import io.redspace.ironsspellbooks.StandInMod;
import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToPlayer(ServerPlayer player, Object message) {
        StandInMod.channel().send(net.minecraftforge.network.PacketDistributor.PLAYER.with(() -> player), message);
    }
}

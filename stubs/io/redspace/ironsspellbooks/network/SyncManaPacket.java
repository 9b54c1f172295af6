// Stand-in for Iron's Spells 'n Spellbooks' SyncManaPacket: tells a player's client its mana.
package io.redspace.ironsspellbooks.network;

import java.util.function.Supplier;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class SyncManaPacket {
    private final float mana;

    public SyncManaPacket(MagicData magicData) {
        this.mana = magicData.getMana();
    }

    public SyncManaPacket(FriendlyByteBuf buffer) {
        this.mana = buffer.readFloat();
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.writeFloat(mana);
    }

    /**
     * Only marks the packet handled; in Iron's Spells it also sets the client's mana.
     */
    public void handle(Supplier<NetworkEvent.Context> context) {
        context.get().setPacketHandled(true);
    }

    public float getMana() {
        return mana;
    }

    @Override
    public String toString() {
        return "SyncManaPacket(mana " + mana + ")";
    }
}

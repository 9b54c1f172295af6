// Stand-in for Iron's Spells 'n Spellbooks' mod class: its spell registry, creative tab, casting ticks and network channel.
package io.redspace.ironsspellbooks;

import java.util.Optional;

import io.redspace.ironsspellbooks.api.magic.SpellCasting;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.network.SyncManaPacket;
import io.redspace.ironsspellbooks.registries.CreativeTabRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistry;

@Mod("irons_spellbooks")
public class StandInMod {
    private static SimpleChannel channel;

    public StandInMod() {
        ForgeRegistry.of(SpellRegistry.SPELL_REGISTRY_KEY);
        CreativeTabRegistry.TABS.register(FMLJavaModLoadingContext.get().getModEventBus());
        MinecraftForge.EVENT_BUS.register(SpellCasting.class);
        channel = NetworkRegistry.newSimpleChannel(new ResourceLocation("irons_spellbooks", "main"), () -> "1", "1"::equals, "1"::equals);
        // Only the mana sync message is registered, at index 0. Iron's Spells 'n Spellbooks
        // registers many more messages on its channel.
        channel.registerMessage(0, SyncManaPacket.class, SyncManaPacket::encode, SyncManaPacket::new, SyncManaPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    public static SimpleChannel channel() {
        return channel;
    }
}

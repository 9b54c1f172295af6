// Stand-in for Forge's SimpleChannel: numbered messages, encoded into a buffer, decoded and handled on the receiving side.
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    /** Every message delivered in this game, in order, as the receiver decoded it. */
    public static final List<Delivered> DELIVERED = new ArrayList<>();

    private final ResourceLocation name;
    private final Supplier<String> networkProtocolVersion;
    private final Predicate<String> clientAcceptedVersions;
    private final Map<Integer, Message<?>> byId = new HashMap<>();
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();

    public SimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
                         Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        this.name = name;
        this.networkProtocolVersion = networkProtocolVersion;
        // serverAcceptedVersions is dropped, so no server-side version test happens; Forge tests
        // both predicates once, in the connection handshake, not on each send.
        this.clientAcceptedVersions = clientAcceptedVersions;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
                                    Optional<NetworkDirection> direction) {
        if (byId.containsKey(index) || byType.containsKey(type)) {
            throw new IllegalStateException("message " + index + " (" + type + ") is already registered on " + name);
        }
        Message<M> message = new Message<>(index, type, encoder, decoder, handler, direction.orElse(NetworkDirection.PLAY_TO_CLIENT));
        byId.put(index, message);
        byType.put(type, message);
    }

    public List<Integer> messageIds() {
        return byId.keySet().stream().sorted().toList();
    }

    public Class<?> messageType(int index) {
        return byId.get(index).type;
    }

    /** Writes the id and the message, then reads both back and runs the handler as the receiver. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        if (!clientAcceptedVersions.test(networkProtocolVersion.get())) {
            throw new IllegalStateException("the client refuses protocol " + networkProtocolVersion.get() + " of " + name);
        }
        Message<?> registered = byType.get(message.getClass());
        if (registered == null) {
            throw new IllegalArgumentException("unregistered message " + message.getClass() + " on " + name);
        }
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        buffer.m_130130_(registered.index);
        registered.encode(message, buffer);
        deliver(target, buffer);
    }

    private void deliver(PacketDistributor.PacketTarget target, FriendlyByteBuf buffer) {
        Message<?> message = byId.get(buffer.m_130242_());
        // The direction comes from the registration, PLAY_TO_CLIENT when absent; in Forge it
        // reflects the connection the packet arrived on.
        NetworkEvent.Context context = new NetworkEvent.Context(message.direction);
        Object decoded = message.decodeAndHandle(buffer, context);
        // Queued work runs at once on the calling thread, whereas Forge runs it later on the
        // receiving side's main thread.
        context.runQueuedWork();
        DELIVERED.add(new Delivered(name, message.index, target.target(), decoded));
    }

    public record Delivered(ResourceLocation channel, int index, Object receiver, Object message) {
    }

    private record Message<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler, NetworkDirection direction) {
        void encode(Object message, FriendlyByteBuf buffer) {
            encoder.accept(type.cast(message), buffer);
        }

        M decodeAndHandle(FriendlyByteBuf buffer, NetworkEvent.Context context) {
            M decoded = decoder.apply(buffer);
            handler.accept(decoded, () -> context);
            return decoded;
        }
    }
}

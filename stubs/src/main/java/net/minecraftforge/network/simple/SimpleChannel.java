// Stand-in for Forge's SimpleChannel: an in-process channel that still encodes, sends bytes and decodes.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.LocalClient;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();

    private record Message<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer) {
        if (byIndex.containsKey(index) || byType.containsKey(messageType)) {
            throw new IllegalArgumentException("Message " + index + " / " + messageType.getName()
                    + " registered twice on " + name);
        }
        Message<M> m = new Message<>(index, messageType, encoder, decoder, messageConsumer);
        byIndex.put(index, m);
        byType.put(messageType, m);
    }

    /** From the local client to the server; the local player is the sender. */
    public <M> void sendToServer(M message) {
        ServerPlayer sender = LocalClient.get();
        if (sender == null) {
            throw new IllegalStateException("No local client to send " + message.getClass().getSimpleName());
        }
        deliver(message, NetworkDirection.PLAY_TO_SERVER, sender);
    }

    /** From the server to a client: handled here if it is the local client, else printed as one line. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        ServerPlayer to = target.player();
        if (to == null) return;
        if (to == LocalClient.get()) {
            deliver(message, NetworkDirection.PLAY_TO_CLIENT, null);
        } else {
            // Unlike Forge, a message for any other player is only printed, never encoded or sent.
            LocalClient.print("[packet to " + to.m_36316_().getName() + "] " + message.getClass().getSimpleName());
        }
    }

    private <M> void deliver(M message, NetworkDirection direction, ServerPlayer sender) {
        @SuppressWarnings("unchecked")
        Message<M> out = (Message<M>) byType.get(message.getClass());
        if (out == null) {
            throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        }
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        // Written as a varint, so indices above 255 are kept, unlike Forge's one-byte index.
        buf.m_130130_(out.index());
        out.encoder().accept(message, buf);
        // The receiving side only has the bytes.
        handle(byIndex.get(buf.m_130242_()), buf, direction, sender);
    }

    private static <M> void handle(Message<M> in, FriendlyByteBuf buf, NetworkDirection direction,
                                   ServerPlayer sender) {
        M decoded = in.decoder().apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
        // The handler runs at once within the send call, on the sender's thread; Forge runs it
        // later on the receiver's network thread.
        in.handler().accept(decoded, () -> context);
    }
}

// Stand-in for Forge (host): not shipped, see README. A message is encoded with its index, travels as bytes
// and is decoded and handled at the other end of the connection.
package net.minecraftforge.network.simple;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.ByteBufUtil;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final Map<Integer, Message<?>> byIndex = new ConcurrentHashMap<>();
    private final Map<Class<?>, Message<?>> byClass = new ConcurrentHashMap<>();

    private record Message<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    /**
     * The direction argument is ignored here, so a message is handled whichever way it travels;
     * Forge's SimpleChannel does not handle a message that arrives in a direction other than the
     * one it was registered for.
     */
    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer,
            Optional<NetworkDirection> networkDirection) {
        Message<M> message = new Message<>(index, encoder, decoder, messageConsumer);
        byIndex.put(index, message);
        byClass.put(messageType, message);
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        target.sender().accept(toVanillaPacket(message, target.direction()));
    }

    @SuppressWarnings("unchecked")
    public <M> Packet<?> toVanillaPacket(M message, NetworkDirection direction) {
        Message<M> registered = (Message<M>) byClass.get(message.getClass());
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.writeInt(registered.index());
        registered.encoder().accept(message, buf);
        byte[] bytes = ByteBufUtil.getBytes(buf);
        return listener -> receive(bytes, listener);
    }

    @SuppressWarnings("unchecked")
    private void receive(byte[] bytes, Object listener) {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.writeBytes(bytes);
        Message<Object> registered = (Message<Object>) byIndex.get(buf.readInt());
        Object message = registered.decoder().apply(buf);
        if (listener instanceof ServerGamePacketListenerImpl server) {
            NetworkEvent.Context context = new NetworkEvent.Context(server.player, null);
            registered.handler().accept(message, () -> context);
        } else {
            ClientPacketListener client = (ClientPacketListener) listener;
            NetworkEvent.Context context = new NetworkEvent.Context(null, client);
            client.handle(() -> registered.handler().accept(message, () -> context));
        }
    }
}

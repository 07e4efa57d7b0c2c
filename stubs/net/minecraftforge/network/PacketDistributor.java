// Stand-in for Forge (host): not shipped, see README.
package net.minecraftforge.network;

import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T> {
    public static final PacketDistributor<Void> SERVER = new PacketDistributor<>(NetworkDirection.PLAY_TO_SERVER,
            (none, packet) -> ClientPacketListener.sending().send(packet));
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(NetworkDirection.PLAY_TO_CLIENT,
            (player, packet) -> player.connection.send(packet));

    private final NetworkDirection direction;
    private final BiConsumer<T, Packet<?>> sender;

    private PacketDistributor(NetworkDirection direction, BiConsumer<T, Packet<?>> sender) {
        this.direction = direction;
        this.sender = sender;
    }

    public PacketTarget with(Supplier<T> target) {
        return new PacketTarget(direction, packet -> sender.accept(target.get(), packet));
    }

    /**
     * A record of direction and send function here; Forge's PacketTarget is a class whose send
     * method delivers the packet.
     */
    public record PacketTarget(NetworkDirection direction, Consumer<Packet<?>> sender) {}
}

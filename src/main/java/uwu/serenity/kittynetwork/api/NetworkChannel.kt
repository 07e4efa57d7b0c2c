/*
 * Declares the public contract of a packet channel: an identifier and protocol version, methods
 * that send a packet to the server, to one player or to many, and a lookup from a packet class to
 * its PacketType. Handlers are attached through Registrar, whose abstract methods take an explicit
 * PacketType. Its inline reified overloads build that type from the packet class with
 * createPacketType and pass it on. Play handlers default to the main thread, while
 * configuration-phase handlers default to the network thread.
 */
package uwu.serenity.kittynetwork.api

import net.minecraft.resources.ResourceLocation
import net.minecraft.server.MinecraftServer
import net.minecraft.server.level.ServerPlayer
import uwu.serenity.kittynetwork.api.configuration.ConfigurationContext
import uwu.serenity.kittynetwork.api.configuration.ConfigurationTask
import uwu.serenity.kittynetwork.api.type.PacketType
import uwu.serenity.kittynetwork.impl.createPacketType

/**
 * A network "channel" for sending and receiving [Packet]s.
 *
 * [NetworkChannel]s can be created using the [NetworkChannel] function.
 */
public interface NetworkChannel {
    public val id: ResourceLocation
    public val protocolVersion: Int

    public fun <Packet> sendToServer(packet: Packet)
    public fun <Packet> sendToPlayer(player: ServerPlayer, packet: Packet)

    /**
     * Calls sendToPlayer once per player in iteration order, so each player gets its own send, and
     * an empty collection sends nothing.
     */
    public fun <Packet> broadcast(players: Collection<ServerPlayer>, packet: Packet) {
        players.forEach { sendToPlayer(it, packet) }
    }

    public fun <Packet> getType(klass: Class<out Packet>): PacketType<Packet>

    public abstract class Registrar {
        public abstract fun <Packet> registerPlayS2C(
            type: PacketType<Packet>,
            thread: HandlerThread = HandlerThread.MAIN,
            handler: (Packet) -> Unit,
        )

        // Reified overload: registerPlayS2C<Foo> { ... } builds the type from Foo::class and
        // forwards it, with the same thread and handler, to the abstract overload.
        public inline fun <reified Packet : Any> registerPlayS2C(
            thread: HandlerThread = HandlerThread.MAIN,
            noinline handler: (Packet) -> Unit,
        ): Unit =
            registerPlayS2C(createPacketType(Packet::class), thread, handler)

        public abstract fun <Packet> registerPlayC2S(
            type: PacketType<Packet>,
            thread: HandlerThread = HandlerThread.MAIN,
            handler: (Packet, MinecraftServer, ServerPlayer) -> Unit,
        )

        public inline fun <reified Packet : Any> registerPlayC2S(
            thread: HandlerThread = HandlerThread.MAIN,
            noinline handler: (Packet, MinecraftServer, ServerPlayer) -> Unit,
        ): Unit =
            registerPlayC2S(createPacketType(Packet::class), thread, handler)

        // The handler runs with the client configuration context as its receiver, so the lambda
        // can call that context's members directly.
        public abstract fun <Packet> registerConfigurationS2C(
            type: PacketType<Packet>,
            thread: HandlerThread = HandlerThread.NETWORK,
            handler: ConfigurationContext.Client.(Packet) -> Unit,
        )

        public inline fun <reified Packet : Any> registerConfigurationS2C(
            thread: HandlerThread = HandlerThread.NETWORK,
            noinline handler: ConfigurationContext.Client.(Packet) -> Unit,
        ): Unit =
            registerConfigurationS2C(createPacketType(Packet::class), thread, handler)

        // Server-side configuration handlers get the server context as receiver, plus the decoded
        // packet and the MinecraftServer.
        public abstract fun <Packet> registerConfigurationC2S(
            type: PacketType<Packet>,
            thread: HandlerThread = HandlerThread.NETWORK,
            handler: ConfigurationContext.Server.(Packet, MinecraftServer) -> Unit,
        )

        public inline fun <reified Packet : Any> registerConfigurationC2S(
            thread: HandlerThread = HandlerThread.NETWORK,
            noinline handler: ConfigurationContext.Server.(Packet, MinecraftServer) -> Unit,
        ): Unit =
            registerConfigurationC2S(createPacketType(Packet::class), thread, handler)

        public abstract fun <T : ConfigurationTask> registerConfigurationTask(
            factory: ConfigurationTask.Factory<out T>,
        )
    }
}

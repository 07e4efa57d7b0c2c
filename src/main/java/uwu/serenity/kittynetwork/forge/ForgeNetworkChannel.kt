/*
 * Implements a packet channel on Forge's SimpleChannel. Play packets use one channel, and
 * configuration packets use a second, lazily created channel whose path adds "/configuration".
 * Each register method records the packet type, wraps the handler according to its HandlerThread,
 * and registers the message under the next value of one shared index. Once configurationReady is
 * set, server-side play traffic for a player waits until that player's configuration manager
 * reports completion. setupConfiguration queues each logging-in player's configuration tasks and
 * starts them, and the two nested classes send configuration packets from the client and server
 * sides.
 */
package uwu.serenity.kittynetwork.forge

import java.util.Optional
import java.util.function.BiConsumer
import java.util.function.Predicate
import java.util.function.Supplier

import kotlinx.serialization.modules.SerializersModule

import net.minecraft.client.Minecraft
import net.minecraft.network.chat.Component
import net.minecraft.resources.ResourceLocation
import net.minecraft.server.MinecraftServer
import net.minecraft.server.level.ServerPlayer
import net.minecraft.server.network.ServerGamePacketListenerImpl
import net.minecraftforge.api.distmarker.Dist
import net.minecraftforge.api.distmarker.OnlyIn
import net.minecraftforge.common.MinecraftForge
import net.minecraftforge.event.entity.player.PlayerEvent
import net.minecraftforge.eventbus.api.EventPriority
import net.minecraftforge.fml.loading.FMLEnvironment
import net.minecraftforge.network.NetworkDirection
import net.minecraftforge.network.NetworkEvent
import net.minecraftforge.network.NetworkRegistry
import net.minecraftforge.network.PacketDistributor
import net.minecraftforge.network.simple.SimpleChannel
import net.minecraftforge.server.ServerLifecycleHooks

import uwu.serenity.kittynetwork.api.HandlerThread
import uwu.serenity.kittynetwork.api.NetworkChannel
import uwu.serenity.kittynetwork.api.configuration.ConfigurationContext
import uwu.serenity.kittynetwork.api.type.PacketType
import uwu.serenity.kittynetwork.api.type.encode
import uwu.serenity.kittynetwork.configuration.PseudoConfigurationNetworkManager
import uwu.serenity.kittynetwork.configuration.configurationManager
import uwu.serenity.kittynetwork.impl.BaseNetworkRegistrar

class ForgeNetworkChannel(
    override val id: ResourceLocation,
    override val protocolVersion: Int,
    serializersModule: SerializersModule,
) : BaseNetworkRegistrar(serializersModule, false), NetworkChannel,
    PseudoConfigurationNetworkManager.Provider<ForgeNetworkChannel.ForgeConfigurationManager> {
    private val protocolVersionStr = protocolVersion.toString()
    /**
     * The first acceptance predicate admits the exact version string and also Forge's
     * ACCEPTVANILLA and ABSENT markers. The second predicate admits only an exact match, so a peer
     * reporting "3" against a local protocolVersion of 2 is refused by it.
     */
    private val channel = NetworkRegistry.newSimpleChannel(
        id,
        Supplier { protocolVersionStr },
        Predicate { it == protocolVersionStr || it == NetworkRegistry.ACCEPTVANILLA || it == NetworkRegistry.ABSENT.version() },
        protocolVersionStr::equals
    )
    override val networkChannel: NetworkChannel = this
    /**
     * This is non-null only when Forge reports a client distribution, so on a dedicated server it
     * is always null.
     */
    val clientConfigurationContext: ConfigurationContext.Client? =
        if (FMLEnvironment.dist.isClient) ForgeClientConfigurationContext() else null
    /**
     * The channel is built on first access, which is either a configuration registration or a
     * configuration send. For id "mod:main" it is named "mod:main/configuration".
     */
    private val configurationChannel by lazy {
        val identifier = ResourceLocation(id.namespace, id.path + "/configuration")
        NetworkRegistry.newSimpleChannel(
            identifier,
            Supplier { protocolVersionStr },
            Predicate { it == protocolVersionStr || it == NetworkRegistry.ACCEPTVANILLA || it == NetworkRegistry.ABSENT.version() },
            protocolVersionStr::equals
        )
    }

    /**
     * This is a single discriminator counter shared by both channels, so the two sides must
     * register packets in the same order. For example, registering a play S2C, then a
     * configuration C2S, then a play C2S uses 0 on channel, 1 on configurationChannel and 2 on
     * channel.
     */
    private var index = 0

    override fun <P> registerPlayS2C(
        type: PacketType<P>,
        thread: HandlerThread,
        handler: (P) -> Unit,
    ) {
        // The play S2C handler ignores the Forge context and receives only the decoded packet.
        register(
            channel,
            type,
            NetworkDirection.PLAY_TO_CLIENT,
            thread,
            { _, it -> handler(it) }
        )
    }

    override fun <Packet> registerPlayC2S(
        type: PacketType<Packet>,
        thread: HandlerThread,
        handler: (Packet, server: MinecraftServer, player: ServerPlayer) -> Unit,
    ) {
        val direction = NetworkDirection.PLAY_TO_SERVER
        registerPacket(type)
        val consumer: BiConsumer<Packet, Supplier<NetworkEvent.Context>> = when (thread) {
            HandlerThread.NETWORK -> {
                // For PLAY_TO_SERVER messages the sender is taken as a ServerPlayer, and the !!
                // throws if the context has none.
                BiConsumer { p, ctx ->
                    val player = ctx.get().sender!!
                    // While the player's configuration manager is incomplete, the handler call is
                    // wrapped and passed to defer rather than run, so play packets never reach
                    // handlers mid-configuration.
                    if (configurationReady) {
                        player.connection.configurationManager.apply {
                            if (isComplete) {
                                handler(p, ServerLifecycleHooks.getCurrentServer(), player)
                            } else {
                                defer(PlayC2SDeferredRunnable(handler, p, player))
                            }
                        }
                    } else {
                        handler(p, ServerLifecycleHooks.getCurrentServer(), player)
                    }
                    // The message is marked handled even when its handler was deferred.
                    ctx.get().setPacketHandled(true)
                }
            }

            HandlerThread.MAIN -> {
                // The work is queued with enqueueWork, so it runs later on the main thread rather
                // than inside this network callback.
                BiConsumer { p, ctx ->
                    ctx.get().enqueueWork(ForgeNetworkChannelRegisterPlayC2SInlinedRegisterClosure2x1(ctx, p, this@ForgeNetworkChannel, handler))
                    ctx.get().setPacketHandled(true)
                }
            }
        }

        // The codec delegates to the PacketType. Optional.of(direction) limits the message to
        // server-bound play traffic.
        channel.registerMessage(index++, type.clazz,
            { msg, buf -> type.encode(msg, buf) },
            { buf -> type.decode(buf) },
            consumer,
            Optional.of(direction)
        )
    }

    override fun <P> registerConfigurationS2C(
        type: PacketType<P>,
        thread: HandlerThread,
        handler: (ConfigurationContext.Client, P) -> Unit,
    ) {
        val direction = NetworkDirection.PLAY_TO_CLIENT
        registerPacket(type)
        // The configuration S2C wrapper is chosen by thread, and the message is registered on
        // configurationChannel, not the play channel.
        val consumer: BiConsumer<P, Supplier<NetworkEvent.Context>> = when (thread) {
            HandlerThread.NETWORK -> ForgeNetworkChannelRegisterConfigurationS2CInlinedRegisterClosure(handler, this)
            HandlerThread.MAIN -> ForgeNetworkChannelRegisterConfigurationS2CInlinedRegisterClosure2(handler, this)
        }
        configurationChannel.registerMessage(index++, type.clazz,
            { msg, buf -> type.encode(msg, buf) },
            { buf -> type.decode(buf) },
            consumer,
            Optional.of(direction)
        )
    }

    override fun <Packet> registerConfigurationC2S(
        type: PacketType<Packet>,
        thread: HandlerThread,
        handler: (ConfigurationContext.Server, Packet, server: MinecraftServer) -> Unit,
    ) {
        val direction = NetworkDirection.PLAY_TO_SERVER
        registerPacket(type)
        // This mirrors registerConfigurationS2C, for server-bound configuration packets.
        val consumer: BiConsumer<Packet, Supplier<NetworkEvent.Context>> = when (thread) {
            HandlerThread.NETWORK -> ForgeNetworkChannelRegisterConfigurationC2SInlinedRegisterClosure(handler, this)
            HandlerThread.MAIN -> ForgeNetworkChannelRegisterConfigurationC2SInlinedRegisterClosure2(handler, this)
        }
        configurationChannel.registerMessage(index++, type.clazz,
            { msg, buf -> type.encode(msg, buf) },
            { buf -> type.decode(buf) },
            consumer,
            Optional.of(direction)
        )
    }

    /**
     * This is the shared registration path for play S2C packets, which passes the Forge context
     * and packet to the callback.
     */
    private fun <P> register(
        channel: SimpleChannel,
        type: PacketType<P>,
        direction: NetworkDirection,
        handlerThread: HandlerThread,
        callback: (ctx: NetworkEvent.Context, P) -> Unit,
    ) {
        registerPacket(type)
        val consumer: BiConsumer<P, Supplier<NetworkEvent.Context>> = when (handlerThread) {
            HandlerThread.NETWORK -> ForgeNetworkChannelRegisterHandlerClosure(callback)
            HandlerThread.MAIN -> ForgeNetworkChannelRegisterHandlerClosure2(callback)
        }

        channel.registerMessage(
            index++,
            type.clazz,
            { msg, buf -> type.encode(msg, buf) },
            { buf -> type.decode(buf) },
            consumer,
            Optional.of(direction)
        )
    }

    override fun <Packet> sendToServer(packet: Packet) {
        // The SERVER target needs no target value, so the supplier returns null.
        this.channel.send(PacketDistributor.SERVER.with { null }, packet)
    }

    override fun <Packet> sendToPlayer(player: ServerPlayer, packet: Packet) {
        // Sends to a player pass through deferIfInConfiguration, so during that player's
        // configuration they are queued rather than sent.
        deferIfInConfiguration(player) { channel.send(PacketDistributor.PLAYER.with(ForgeNetworkChannelSendToPlayerClosure1x1(player)), packet) }
    }

    override fun <Packet> getType(klass: Class<out Packet>): PacketType<Packet> = typeOf(klass)

    override fun setupConfiguration() {
        // The listener is registered at HIGHEST priority and skips cancelled events. It only acts
        // when the logged-in entity is a ServerPlayer.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGHEST, false, PlayerEvent.PlayerLoggedInEvent::class.java) { event ->
            if (event.entity !is ServerPlayer) return@addListener
            val cfg =
                (event.entity as ServerPlayer).connection.configurationManager
            val server = (event.entity as ServerPlayer).server
            val profile = (event.entity as ServerPlayer).gameProfile
            // Each factory may return null to add no task for this player. Non-null results are
            // added in factory order.
            for (factory in configurationFactories) {
                factory.create(server, profile)?.let { cfg.addTask(it) }
            }
            // Tasks are started only after every factory has been asked, so beginTasks sees the
            // complete task list.
            cfg.beginTasks()
        }
    }

    override fun createTaskManager(listener: ServerGamePacketListenerImpl): ForgeConfigurationManager {
        return ForgeConfigurationManager(listener)
    }

    // Runs the action right away, or once the player's configuration tasks have completed.
    private fun deferIfInConfiguration(player: ServerPlayer, action: () -> Unit) {
        // Before configurationReady is set, no configuration manager is consulted and every action
        // runs immediately.
        if (configurationReady) {
            player.connection.configurationManager.apply {
                if (isComplete) {
                    action()
                } else {
                    defer(action)
                }
            }
        } else {
            action()
        }
    }

    override fun <Packet> broadcast(players: Collection<ServerPlayer>, packet: Packet) {
        // The super<NetworkChannel> qualifier selects NetworkChannel's broadcast implementation.
        super<NetworkChannel>.broadcast(players, packet)
    }

    /**
     * This class is only present on the client and backs clientConfigurationContext.
     */
    @OnlyIn(Dist.CLIENT)
    private class ForgeClientConfigurationContext : ConfigurationContext.Client {
        /**
         * The receiver must be a ForgeNetworkChannel, otherwise the cast throws
         * ClassCastException. The packet goes out on the configuration channel.
         */
        override fun <Packet> NetworkChannel.sendPacket(packet: Packet) {
            (this as ForgeNetworkChannel).configurationChannel.send(PacketDistributor.SERVER.with { null }, packet)
        }

        /**
         * The packet type is not consulted. The result is false when there is no client
         * connection, otherwise it is the connection's isAcceptingMessages flag.
         */
        override fun <Packet> NetworkChannel.canSend(packetType: PacketType<Packet>): Boolean {
            val listener = Minecraft.getInstance().connection
            return listener?.isAcceptingMessages ?: false
        }

        override fun disconnect(message: Component) {
            // If the client has no connection, nothing happens.
            val listener = Minecraft.getInstance().connection
            listener?.onDisconnect(message)
        }

    }


    /**
     * This is the server-side manager that createTaskManager builds for each player's game packet
     * listener.
     */
    class ForgeConfigurationManager(listener: ServerGamePacketListenerImpl) :
        PseudoConfigurationNetworkManager(listener) {
        /**
         * The packet is converted to a vanilla packet on the configuration channel and written
         * straight to the listener. This bypasses sendToPlayer's deferral, so configuration
         * packets reach the player before completion.
         */
        override fun <Packet> NetworkChannel.sendPacket(packet: Packet) {
            listener.send(
                (this as ForgeNetworkChannel).configurationChannel.toVanillaPacket(
                    packet,
                    NetworkDirection.PLAY_TO_CLIENT
                )
            )
        }

        /**
         * The packet type is ignored, and sending depends only on whether the listener is
         * accepting messages.
         */
        override fun <Packet> NetworkChannel.canSend(packetType: PacketType<Packet>): Boolean {
            return listener.isAcceptingMessages
        }


    }
}

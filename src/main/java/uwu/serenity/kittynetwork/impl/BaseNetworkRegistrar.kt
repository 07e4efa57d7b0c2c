/*
 * Keeps a channel's registry of packet types and configuration task factories for platform
 * channels to build on. registerPacket derives a namespaced id from the packet class and stores
 * the type in two concurrent maps: one keyed by class, read by typeOf and getPacketType, and one
 * keyed by type, holding its id. registerConfigurationTask runs the subclass's setupConfiguration
 * before the first factory is stored. invokeTaskFactories later turns each stored factory into
 * tasks for a server and profile.
 */
package uwu.serenity.kittynetwork.impl

import com.mojang.authlib.GameProfile

import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

import kotlinx.serialization.modules.SerializersModule

import net.minecraft.resources.ResourceLocation
import net.minecraft.server.MinecraftServer

import uwu.serenity.kittynetwork.InternalApi
import uwu.serenity.kittynetwork.api.NetworkChannel
import uwu.serenity.kittynetwork.api.configuration.ConfigurationTask
import uwu.serenity.kittynetwork.api.type.PacketType
import uwu.serenity.kittynetwork.platform.createResourceLocation

@InternalApi
public abstract class BaseNetworkRegistrar internal constructor(
    internal val serializersModule: SerializersModule,
    private val versionInId: Boolean,
) : NetworkChannel.Registrar() {
    /**
     * Keyed by exact class, so registering a second type for the same class replaces the first.
     */
    protected val packetTypes: MutableMap<Class<*>, PacketType<*>> = ConcurrentHashMap()
    protected val packetIds: MutableMap<PacketType<*>, ResourceLocation> = ConcurrentHashMap()

    protected abstract val networkChannel: NetworkChannel

    @JvmField
    public val configurationFactories: MutableList<ConfigurationTask.Factory<*>> = CopyOnWriteArrayList()

    @JvmField
    public var configurationReady: Boolean = false

    /**
     * An unregistered class makes the lookup return null, and casting that null to the non-null
     * PacketType throws.
     */
    @Suppress("UNCHECKED_CAST")
    protected fun <P> getPacketType(type: Class<P>): PacketType<P> =
        packetTypes[type] as PacketType<P>

    // Builds the packet id from the lowercased class name, keeping only valid id characters
    private fun PacketType<*>.packetId() = clazz.canonicalName
        .lowercase(Locale.ROOT)
        .replace('$', '.')
        .filter { c -> c in VALID_ID_CHARS }
        .let {
            // Example: class a.b.MyPacket on channel kitty:main with protocol version 3 gives path
            // main/3/a.b.mypacket in namespace kitty, or main/a.b.mypacket without the version.
            if (versionInId) "${networkChannel.id.path}/${networkChannel.protocolVersion}/$it"
            else "${networkChannel.id.path}/$it"
        }.let {
            createResourceLocation(networkChannel.id.namespace, it)
        }

    /**
     * Reads networkChannel through packetId, so the subclass must have it ready before
     * registering.
     */
    protected fun <P> registerPacket(type: PacketType<P>): ResourceLocation {
        val id = type.packetId()
        packetIds[type] = id
        packetTypes[type.clazz] = type
        return id
    }

    override fun <T : ConfigurationTask> registerConfigurationTask(factory: ConfigurationTask.Factory<out T>) {
        if (!configurationReady) {
            setupConfiguration()
            configurationReady = true
        }
        configurationFactories += factory
    }

    protected inline fun invokeTaskFactories(
        server: MinecraftServer,
        profile: GameProfile,
        consumer: (ConfigurationTask) -> Unit,
    ) {
        // Factories returning null add no task; iteration uses a CopyOnWriteArrayList snapshot, so
        // concurrent registrations don't disturb it.
        configurationFactories.forEach { factory ->
            factory.create(server, profile)?.let(consumer)
        }
    }

    protected abstract fun setupConfiguration()

    @Suppress("UNCHECKED_CAST")
    public fun <P> typeOf(clazz: Class<out P>): PacketType<P> =
        packetTypes[clazz] as PacketType<P>

    private companion object {
        private val VALID_ID_CHARS: CharArray = ('a'..'z')
            .plus('0'..'9')
            .plus(listOf('_', '-', '/', '.'))
            .toCharArray()
    }
}

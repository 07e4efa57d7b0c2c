/*
 * Declares channel creation from an id, protocol version, serializers module and registration
 * block. The companion Impl implements the same interface by forwarding each call to a delegate
 * obtained from loadPlatform when the companion initializes. Callers can therefore use
 * NetworkProvider.Impl without picking a platform themselves.
 */
package uwu.serenity.kittynetwork.platform

import kotlinx.serialization.modules.SerializersModule

import net.minecraft.resources.ResourceLocation

import uwu.serenity.kittynetwork.InternalApi
import uwu.serenity.kittynetwork.api.NetworkChannel
import uwu.serenity.kittynetwork.platform.internal.loadPlatform

/**
 * Loaded through [loadPlatform], to enable implementation
 * of platform-specific channel logic.
 */
@InternalApi
public interface NetworkProvider {
    public fun createChannel(
        id: ResourceLocation,
        protocolVersion: Int,
        serializers: SerializersModule,
        builder: NetworkChannel.Registrar.() -> Unit,
    ): NetworkChannel

    public companion object Impl : NetworkProvider {
        private val delegate: NetworkProvider = loadPlatform("")

        override fun createChannel(
            id: ResourceLocation,
            protocolVersion: Int,
            serializers: SerializersModule,
            builder: NetworkChannel.Registrar.() -> Unit
        ): NetworkChannel = delegate.createChannel(id, protocolVersion, serializers, builder)
    }
}

/*
 * Builds a channel by handing the id, protocol version, serializers module and registration block
 * to the platform NetworkProvider implementation. The serializers default to an empty module.
 */
@file:JvmName("NetworkChannelKt")

package uwu.serenity.kittynetwork.api

import kotlinx.serialization.modules.EmptySerializersModule
import kotlinx.serialization.modules.SerializersModule
import net.minecraft.resources.ResourceLocation
import uwu.serenity.kittynetwork.platform.NetworkProvider

public fun NetworkChannel(
    id: ResourceLocation,
    protocolVersion: Int,
    serializers: SerializersModule = EmptySerializersModule(),
    builder: NetworkChannel.Registrar.() -> Unit,
): NetworkChannel = NetworkProvider.Impl.createChannel(id, protocolVersion, serializers, builder)

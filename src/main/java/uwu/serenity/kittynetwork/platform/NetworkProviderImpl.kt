/*
 * Creates a ForgeNetworkChannel from the given id, version and serializers and runs the builder on
 * it through apply. Packets and configuration tasks are therefore registered before the channel is
 * returned to the caller.
 */
package uwu.serenity.kittynetwork.platform

import kotlinx.serialization.modules.SerializersModule

import net.minecraft.resources.ResourceLocation

import uwu.serenity.kittynetwork.api.NetworkChannel
import uwu.serenity.kittynetwork.forge.ForgeNetworkChannel

public class NetworkProviderImpl : NetworkProvider {
    override fun createChannel(
        id: ResourceLocation,
        protocolVersion: Int,
        serializers: SerializersModule,
        builder: NetworkChannel.Registrar.() -> Unit,
    ): NetworkChannel = ForgeNetworkChannel(
        id=id,
        protocolVersion=protocolVersion,
        serializersModule=serializers,
    ).apply(builder)
}

/*
 * Packet consumer that runs a server-to-client configuration handler directly inside accept,
 * giving it the channel's client configuration context and the packet, then marks the packet
 * handled.
 */
package uwu.serenity.kittynetwork.forge

import java.util.function.BiConsumer
import java.util.function.Supplier

import net.minecraftforge.network.NetworkEvent

import uwu.serenity.kittynetwork.api.configuration.ConfigurationContext

class ForgeNetworkChannelRegisterConfigurationS2CInlinedRegisterClosure<T>(
    private val handler: (ConfigurationContext.Client, T) -> Unit,
    private val networkChannel: ForgeNetworkChannel
) : BiConsumer<T, Supplier<NetworkEvent.Context>> {
    override fun accept(p: T, ctx: Supplier<NetworkEvent.Context>) {
        // Throws if clientConfigurationContext is null, and packetHandled is then left unset.
        handler(networkChannel.clientConfigurationContext!!, p)
        ctx.get().packetHandled = true
    }
}

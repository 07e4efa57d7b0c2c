/*
 * Runnable that later hands a server-to-client configuration packet to its handler, together with
 * the channel's client configuration context.
 */
package uwu.serenity.kittynetwork.forge

import java.util.function.Supplier

import net.minecraftforge.network.NetworkEvent

import uwu.serenity.kittynetwork.api.configuration.ConfigurationContext

class ConfigurationS2CRunnable<T>(
    private val ctx: Supplier<NetworkEvent.Context>,
    private val packet: T,
    private val handler: (ConfigurationContext.Client, T) -> Unit,
    private val networkChannel: ForgeNetworkChannel
) : Runnable {
    override fun run() {
        // Throws if clientConfigurationContext is still null when this queued work runs.
        handler(networkChannel.clientConfigurationContext!!, packet)
    }
}

/*
 * Packet consumer that defers a server-to-client configuration packet by wrapping it in a
 * ConfigurationS2CRunnable, handing that to enqueueWork and marking the packet handled at once.
 * The client configuration context is read only when the queued work runs.
 */
package uwu.serenity.kittynetwork.forge

import java.util.function.BiConsumer
import java.util.function.Supplier

import net.minecraftforge.network.NetworkEvent

import uwu.serenity.kittynetwork.api.configuration.ConfigurationContext

class ForgeNetworkChannelRegisterConfigurationS2CInlinedRegisterClosure2<T>(
    private val handler: (ConfigurationContext.Client, T) -> Unit,
    private val networkChannel: ForgeNetworkChannel
) : BiConsumer<T, Supplier<NetworkEvent.Context>> {
    override fun accept(p: T, ctx: Supplier<NetworkEvent.Context>) {
        ctx.get().enqueueWork(
            ConfigurationS2CRunnable(
                ctx,
                p,
                handler,
                networkChannel
            )
        )
        ctx.get().packetHandled = true
    }
}

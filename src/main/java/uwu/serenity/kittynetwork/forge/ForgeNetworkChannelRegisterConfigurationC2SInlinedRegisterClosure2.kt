/*
 * Packet consumer that wraps a client-to-server configuration packet in a ConfigurationC2SRunnable
 * and passes it to enqueueWork. As a result, the handler runs later rather than inside accept.
 */
package uwu.serenity.kittynetwork.forge

import java.util.function.BiConsumer
import java.util.function.Supplier

import net.minecraft.server.MinecraftServer
import net.minecraftforge.network.NetworkEvent

import uwu.serenity.kittynetwork.configuration.PseudoConfigurationNetworkManager

class ForgeNetworkChannelRegisterConfigurationC2SInlinedRegisterClosure2<T>(
    private val handler: (PseudoConfigurationNetworkManager, T, MinecraftServer) -> Unit,
    private val networkChannel: ForgeNetworkChannel
) : BiConsumer<T, Supplier<NetworkEvent.Context>> {
    override fun accept(p: T, ctx: Supplier<NetworkEvent.Context>) {
        ctx.get().enqueueWork(
            ConfigurationC2SRunnable(
                ctx,
                p,
                handler,
                networkChannel
            )
        )
        // Set straight after queuing, before the queued handler has run.
        ctx.get().packetHandled = true
    }
}

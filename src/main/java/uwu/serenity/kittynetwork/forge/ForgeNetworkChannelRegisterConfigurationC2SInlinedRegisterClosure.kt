/*
 * Packet consumer that handles a client-to-server configuration packet inside accept itself. It
 * gives the handler the sender's configuration manager, the packet and the current server, whereas
 * the Closure2 variant queues the same work.
 */
package uwu.serenity.kittynetwork.forge

import java.util.function.BiConsumer
import java.util.function.Supplier

import net.minecraft.server.MinecraftServer
import net.minecraftforge.network.NetworkEvent
import net.minecraftforge.server.ServerLifecycleHooks

import uwu.serenity.kittynetwork.configuration.PseudoConfigurationNetworkManager
import uwu.serenity.kittynetwork.configuration.configurationManager

class ForgeNetworkChannelRegisterConfigurationC2SInlinedRegisterClosure<T>(
    private val handler: (PseudoConfigurationNetworkManager, T, MinecraftServer) -> Unit,
    private val networkChannel: ForgeNetworkChannel
) : BiConsumer<T, Supplier<NetworkEvent.Context>> {
    override fun accept(p: T, ctx: Supplier<NetworkEvent.Context>) {
        handler(
            with(networkChannel) {
                ctx.get().sender!!.connection.configurationManager
            }, p, ServerLifecycleHooks.getCurrentServer()
        )
        // Set only after the handler returns, so if the handler throws, the packet is never marked
        // handled.
        ctx.get().packetHandled = true
    }
}

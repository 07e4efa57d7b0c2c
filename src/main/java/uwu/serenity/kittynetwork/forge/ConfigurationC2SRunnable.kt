/*
 * Runnable that delivers a client-to-server configuration packet to its handler at a later point.
 * It passes the sending player's configuration manager, the packet and the running server, and
 * ForgeNetworkChannelRegisterConfigurationC2SInlinedRegisterClosure2 queues it through
 * enqueueWork.
 */
package uwu.serenity.kittynetwork.forge

import java.util.function.Supplier

import net.minecraft.server.MinecraftServer
import net.minecraftforge.network.NetworkEvent
import net.minecraftforge.server.ServerLifecycleHooks

import uwu.serenity.kittynetwork.configuration.PseudoConfigurationNetworkManager
import uwu.serenity.kittynetwork.configuration.configurationManager

class ConfigurationC2SRunnable<T>(
    private val ctx: Supplier<NetworkEvent.Context>,
    private val packet: T,
    private val handler: (PseudoConfigurationNetworkManager, T, MinecraftServer) -> Unit,
    private val networkChannel: ForgeNetworkChannel
) :
    Runnable {
    override fun run() {
        handler(
            with(networkChannel) {
                // The !! throws a NullPointerException if the context carries no sending player.
                ctx.get().sender!!.connection.configurationManager
            }, packet, ServerLifecycleHooks.getCurrentServer()
        )
    }
}

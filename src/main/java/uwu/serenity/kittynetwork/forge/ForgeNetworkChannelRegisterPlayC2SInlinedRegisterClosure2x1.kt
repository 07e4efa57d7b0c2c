/*
 * Runnable that delivers a client-to-server play packet to its handler, taking into account
 * whether the sending player has finished configuration. If the channel reports
 * configurationReady, the player's configuration manager decides what happens. A complete manager
 * lets the handler run now; otherwise the handler, packet and player are wrapped in a
 * PlayC2SDeferredRunnable and passed to the manager's defer. If configurationReady is false, the
 * handler runs at once.
 */
package uwu.serenity.kittynetwork.forge

import java.util.function.Supplier

import net.minecraft.server.MinecraftServer
import net.minecraft.server.level.ServerPlayer
import net.minecraftforge.network.NetworkEvent
import net.minecraftforge.server.ServerLifecycleHooks

import uwu.serenity.kittynetwork.configuration.configurationManager

class ForgeNetworkChannelRegisterPlayC2SInlinedRegisterClosure2x1<T>(
    private val ctx: Supplier<NetworkEvent.Context>,
    private val packet: T,
    private val networkChannel: ForgeNetworkChannel,
    private val handler: (T, MinecraftServer, ServerPlayer) -> Unit
) : Runnable {
    override fun run() {
        // The !! throws if the context carries no sending player.
        ctx.get().let { ctx ->
            ctx.sender!!.let { player ->
                if (networkChannel.configurationReady) {
                    val manager = with(networkChannel) { player.connection.configurationManager }
                    if (manager.isComplete) {
                        handler(packet, ServerLifecycleHooks.getCurrentServer(), player)
                    } else {
                        // Hold the packet back until the player's configuration has finished
                        manager.defer(
                            PlayC2SDeferredRunnable(
                                handler,
                                packet,
                                player
                            )
                        )
                    }
                } else {
                    handler(packet, ServerLifecycleHooks.getCurrentServer(), player)
                }
            }
        }
    }
}

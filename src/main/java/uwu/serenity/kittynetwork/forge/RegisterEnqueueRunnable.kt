/*
 * Runnable queued by ForgeNetworkChannelRegisterHandlerClosure2 that, when run, unwraps the
 * network context and passes it with the packet to the callback.
 */
package uwu.serenity.kittynetwork.forge

import java.util.function.Supplier

import net.minecraftforge.network.NetworkEvent

class RegisterEnqueueRunnable<T>(
    private val callback: (NetworkEvent.Context, T) -> Unit,
    private val ctx: Supplier<NetworkEvent.Context>,
    private val packet: T
) : Runnable {
    override fun run() {
        callback(ctx.get(), packet)
    }
}

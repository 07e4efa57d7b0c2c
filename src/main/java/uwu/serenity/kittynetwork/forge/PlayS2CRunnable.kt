/*
 * Runnable queued by ForgeNetworkChannelRegisterPlayS2CInlinedRegisterClosure2 that calls the
 * handler with the packet as its receiver.
 */
package uwu.serenity.kittynetwork.forge

import java.util.function.Supplier

import net.minecraftforge.network.NetworkEvent

class PlayS2CRunnable<T>(
    private val ctx: Supplier<NetworkEvent.Context>,
    private val packet: T,
    private val handler: T.() -> Unit
) :
    Runnable {
    override fun run() {
        handler(packet)
    }
}

/*
 * Packet consumer that queues a play-phase handler in a PlayS2CRunnable via enqueueWork and marks
 * the packet handled immediately. The handler, called with the packet as receiver, runs after
 * accept returns.
 */
package uwu.serenity.kittynetwork.forge

import java.util.function.BiConsumer
import java.util.function.Supplier

import net.minecraftforge.network.NetworkEvent

class ForgeNetworkChannelRegisterPlayS2CInlinedRegisterClosure2<T>(private val handler: T.() -> Unit) : BiConsumer<T, Supplier<NetworkEvent.Context>> {
    override fun accept(p: T, ctx: Supplier<NetworkEvent.Context>) {
        ctx.get().enqueueWork(
            PlayS2CRunnable(
                ctx,
                p,
                handler
            )
        )
        ctx.get().packetHandled = true
    }
}

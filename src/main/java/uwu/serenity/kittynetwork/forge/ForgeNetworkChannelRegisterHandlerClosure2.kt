/*
 * Generic packet consumer that wraps the callback and packet in a RegisterEnqueueRunnable and
 * queues it with enqueueWork. The packet is marked handled before that queued work runs.
 */
package uwu.serenity.kittynetwork.forge

import java.util.function.BiConsumer
import java.util.function.Supplier

import net.minecraftforge.network.NetworkEvent

class ForgeNetworkChannelRegisterHandlerClosure2<T>(private val callback: (NetworkEvent.Context, T) -> Unit) : BiConsumer<T, Supplier<NetworkEvent.Context>> {
    override fun accept(p: T, ctx: Supplier<NetworkEvent.Context>) {
        ctx.get().enqueueWork(RegisterEnqueueRunnable(callback, ctx, p))
        ctx.get().packetHandled = true
    }
}

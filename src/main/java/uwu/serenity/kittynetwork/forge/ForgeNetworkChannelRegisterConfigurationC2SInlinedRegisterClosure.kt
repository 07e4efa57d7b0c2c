package uwu.serenity.kittynetwork.forge

import java.util.function.BiConsumer
import java.util.function.Supplier

import net.minecraft.server.MinecraftServer
import net.minecraftforge.network.NetworkEvent
import net.minecraftforge.server.ServerLifecycleHooks

import uwu.serenity.kittynetwork.configuration.PseudoConfigurationNetworkManager
import uwu.serenity.kittynetwork.configuration.getConfigurationManager

class ForgeNetworkChannelRegisterConfigurationC2SInlinedRegisterClosure<T>(
    private val handler: (PseudoConfigurationNetworkManager, T, MinecraftServer) -> Unit,
    private val networkChannel: ForgeNetworkChannel
) : BiConsumer<T, Supplier<NetworkEvent.Context>> {
    override fun accept(p: T, ctx: Supplier<NetworkEvent.Context>) {
        handler(
            networkChannel.getConfigurationManager(
                ctx.get().sender!!.f_8906_
            ), p, ServerLifecycleHooks.getCurrentServer()
        )
        ctx.get().packetHandled = true
    }
}

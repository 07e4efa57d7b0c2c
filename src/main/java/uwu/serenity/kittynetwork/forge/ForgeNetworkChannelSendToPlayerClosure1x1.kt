/*
 * Supplier that returns the same ServerPlayer given at construction on every call to get.
 */
package uwu.serenity.kittynetwork.forge

import java.util.function.Supplier

import net.minecraft.server.level.ServerPlayer

internal class ForgeNetworkChannelSendToPlayerClosure1x1(private val player: ServerPlayer) : Supplier<ServerPlayer> {
    override fun get(): ServerPlayer {
        return player
    }
}

/*
 * Runnable passed to a configuration manager's defer when a player's configuration is unfinished.
 * Running it calls the handler with the packet, the player and the current server, which is looked
 * up only at run time.
 */
package uwu.serenity.kittynetwork.forge

import net.minecraft.server.MinecraftServer
import net.minecraft.server.level.ServerPlayer
import net.minecraftforge.server.ServerLifecycleHooks

class PlayC2SDeferredRunnable<T>(
    private val handler: (T, MinecraftServer, ServerPlayer) -> Unit,
    private val packet: T,
    private val player: ServerPlayer
) :
    Runnable {
    override fun run() {
        handler(
            packet,
            ServerLifecycleHooks.getCurrentServer(),
            player
        )
    }
}

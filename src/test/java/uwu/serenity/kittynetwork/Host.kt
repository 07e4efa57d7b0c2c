package uwu.serenity.kittynetwork

import com.mojang.authlib.GameProfile
import java.util.UUID
import net.minecraft.client.Minecraft
import net.minecraft.core.BlockPos
import net.minecraft.server.MinecraftServer
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer
import net.minecraftforge.server.ServerLifecycleHooks
import org.spongepowered.asm.mixin.Mixins
import uwu.serenity.kittynetwork.forge.KittyNetworkForge

/**
 * The host's part, as Forge and Minecraft do it: the stand-in integrated server
 * with the mod's mixins applied and its @Mod class constructed.
 */
object Host {
    /**
     * Shared by all tests; joined players stay on the list.
     */
    val server = MinecraftServer()
    val level = ServerLevel(server)

    init {
        Mixins.addConfiguration("kittynetworking.mixins.json")
        ServerLifecycleHooks.handleServerAboutToStart(server)
        KittyNetworkForge()
    }

    /** A player joins; the local one is the client of this game. */
    fun join(name: String, local: Boolean = false, pos: BlockPos = BlockPos(0, 64, 0)): ServerPlayer {
        val player = ServerPlayer(server, level, GameProfile(UUID.randomUUID(), name), pos)
        // Set before placeNewPlayer, so it is in place when the login event is posted.
        if (local) Minecraft.getInstance().connection = player.connection.client
        server.playerList.placeNewPlayer(player)
        return player
    }

    /** Runs the server's main-thread queue, then the client's. */
    fun tick() {
        // Work the client queues on the server during this tick runs on the next one.
        server.runAllTasks()
        Minecraft.getInstance().runAllTasks()
    }
}

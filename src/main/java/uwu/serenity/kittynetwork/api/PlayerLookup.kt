package uwu.serenity.kittynetwork.api

import net.minecraft.core.BlockPos
import net.minecraft.server.MinecraftServer
import net.minecraft.server.level.ServerLevel
import net.minecraft.server.level.ServerPlayer
import net.minecraft.world.level.ChunkPos
import net.minecraft.world.level.block.entity.BlockEntity

/**
 * Utilities to lookup players.
 */
object PlayerLookup {
    /**
     * Returns a collection of all online players.
     *
     * Will return an empty collection if the server isn't initialized yet.
     */
    fun all(server: MinecraftServer): Collection<ServerPlayer> {
        // The player list is null until the server is initialized, so callers get an empty
        // collection then rather than a failure.
        return server.playerList?.players ?: emptyList()
    }

    /**
     * Returns a collection of players tracking [pos].
     */
    fun tracking(level: ServerLevel, pos: ChunkPos): Collection<ServerPlayer> {
        // Passing false asks for every player tracking the chunk, not only those at the edge of
        // their view distance.
        return level.chunkSource.chunkMap.getPlayers(pos, false)
    }

    /**
     * Returns a collection of players tracking [pos].
     */
    fun tracking(level: ServerLevel, pos: BlockPos): Collection<ServerPlayer> {
        return tracking(level, ChunkPos(pos))
    }

    /**
     * Returns a collection of players tracking [blockEntity].
     *
     * @throws IllegalStateException if this is called on a client level.
     */
    fun tracking(blockEntity: BlockEntity): Collection<ServerPlayer> {
        // A block entity not yet placed in a level has no trackers, so this returns empty instead
        // of failing.
        if (!blockEntity.hasLevel()) return emptyList()

        check(blockEntity.level?.isClientSide == false) { "Only supported on server worlds!" }

        // This cast assumes that any level passing the check above is a ServerLevel.
        return tracking(blockEntity.level as ServerLevel, blockEntity.blockPos)
    }
}

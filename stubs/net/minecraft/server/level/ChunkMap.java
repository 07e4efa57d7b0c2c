// Stand-in for Minecraft (host): not shipped, see README.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.ChunkPos;

public class ChunkMap {
    /**
     * Fixed here; Minecraft uses the server's configured view distance.
     */
    private static final int VIEW_DISTANCE = 10;
    private final MinecraftServer server;
    private final ServerLevel level;

    ChunkMap(MinecraftServer server, ServerLevel level) {
        this.server = server;
        this.level = level;
    }

    /** The players of this level whose chunk lies within the view distance of {@code pos}. */
    public List<ServerPlayer> getPlayers(ChunkPos pos, boolean boundaryOnly) {
        return server.getPlayerList().getPlayers().stream().filter(player -> {
            ChunkPos at = new ChunkPos(player.position);
            return player.level == level && Math.max(Math.abs(at.x - pos.x), Math.abs(at.z - pos.z)) <= VIEW_DISTANCE;
        }).toList();
    }
}

// Stand-in for Minecraft (host): not shipped, see README.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final ServerChunkCache chunkSource;

    /**
     * Built from the server alone, unlike Minecraft's ServerLevel constructor, which takes many
     * more arguments.
     */
    public ServerLevel(MinecraftServer server) {
        super(false);
        this.chunkSource = new ServerChunkCache(new ChunkMap(server, this));
    }

    public ServerChunkCache getChunkSource() { return chunkSource; }
}

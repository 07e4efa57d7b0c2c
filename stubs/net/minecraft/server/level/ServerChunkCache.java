// Stand-in for Minecraft (host): not shipped, see README.
package net.minecraft.server.level;

public class ServerChunkCache {
    public final ChunkMap chunkMap;

    ServerChunkCache(ChunkMap chunkMap) { this.chunkMap = chunkMap; }
}

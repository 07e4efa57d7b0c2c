// Stand-in for Minecraft (host): not shipped, see README.
package net.minecraft.core;

/**
 * Equality here is identity, unlike Minecraft's, which compares coordinates.
 */
public class BlockPos {
    private final int x;
    private final int y;
    private final int z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() { return x; }

    public int getZ() { return z; }
}

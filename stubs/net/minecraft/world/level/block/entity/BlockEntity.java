// Stand-in for Minecraft (host): not shipped, see README.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class BlockEntity {
    private final BlockPos worldPosition;
    private Level level;

    /**
     * Takes only a position, unlike Minecraft's constructor, which also needs a block entity type
     * and a block state.
     */
    public BlockEntity(BlockPos worldPosition) { this.worldPosition = worldPosition; }

    public boolean hasLevel() { return level != null; }

    public Level getLevel() { return level; }

    public void setLevel(Level level) { this.level = level; }

    public BlockPos getBlockPos() { return worldPosition; }
}

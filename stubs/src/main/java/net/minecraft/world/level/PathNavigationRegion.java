// Stand-in for the game's PathNavigationRegion: the level's blocks within the chunks that the two
// corners span, and air outside them.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class PathNavigationRegion implements BlockGetter {
    private final Level level;
    private final BlockPos from;
    private final BlockPos to;

    public PathNavigationRegion(Level level, BlockPos from, BlockPos to) {
        this.level = level;
        this.from = from;
        this.to = to;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        int chunkX = pos.getX() >> 4;
        int chunkZ = pos.getZ() >> 4;
        boolean inside = chunkX >= from.getX() >> 4 && chunkX <= to.getX() >> 4
                && chunkZ >= from.getZ() >> 4 && chunkZ <= to.getZ() >> 4;
        return inside ? level.getBlockState(pos) : Blocks.AIR.defaultBlockState();
    }
}

// Stand-in for the game's BlockState: whether the block is air and whether it has a collision shape.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.shapes.VoxelShape;

public record BlockState(boolean isAir, boolean solid) {

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        return new VoxelShape(!solid);
    }
}

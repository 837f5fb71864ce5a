// Stand-in for the game's VoxelShape: a block's collision shape, either a full block or nothing.
package net.minecraft.world.phys.shapes;

public record VoxelShape(boolean isEmpty) {
}

// Stand-in for the game's Block: a kind of block and its default state.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public record Block(BlockState defaultBlockState) {
}

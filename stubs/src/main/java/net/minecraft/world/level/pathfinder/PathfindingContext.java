// Stand-in for the game's PathfindingContext: what a node evaluator reads blocks from.
package net.minecraft.world.level.pathfinder;

import net.minecraft.world.level.BlockGetter;

public record PathfindingContext(BlockGetter level) {
}

// Stand-in for the game's Blocks: air, a solid block and one with no collision.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public final class Blocks {
    public static final Block AIR = new Block(new BlockState(true, false));
    public static final Block STONE = new Block(new BlockState(false, true));
    public static final Block SHORT_GRASS = new Block(new BlockState(false, false));

    private Blocks() {
    }
}

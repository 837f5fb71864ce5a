// Stand-in for the game's Level: a dimension's world of blocks.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;

/**
 * Every dimension gets the overworld's build height in this stub, while the game's Level takes the
 * range from each dimension's own height.
 */
public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = new ResourceKey<>("minecraft:overworld");
    public static final ResourceKey<Level> NETHER = new ResourceKey<>("minecraft:the_nether");

    private final ResourceKey<Level> dimension;

    protected Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public abstract boolean isLoaded(BlockPos pos);

    /** The overworld's build height, -64 to 319. */
    public boolean isInsideBuildHeight(int y) {
        return y >= -64 && y <= 319;
    }
}

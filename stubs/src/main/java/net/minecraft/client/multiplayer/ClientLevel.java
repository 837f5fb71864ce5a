// Stand-in for the game's ClientLevel: the blocks the client knows, kept in a map. A chunk counts
// as loaded once any block in it has been set.
package net.minecraft.client.multiplayer;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    private final Map<BlockPos, BlockState> blocks = new ConcurrentHashMap<>();
    private final Set<Long> loadedChunks = ConcurrentHashMap.newKeySet();

    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension);
    }

    public void setBlockAndUpdate(BlockPos pos, BlockState state) {
        blocks.put(pos, state);
        loadedChunks.add(chunkKey(pos));
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    @Override
    public boolean isLoaded(BlockPos pos) {
        return loadedChunks.contains(chunkKey(pos));
    }

    private static long chunkKey(BlockPos pos) {
        return (long) (pos.getX() >> 4) << 32 | (pos.getZ() >> 4) & 0xFFFFFFFFL;
    }
}

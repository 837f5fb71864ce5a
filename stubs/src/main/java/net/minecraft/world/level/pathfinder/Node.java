// Stand-in for the game's Node: one cell of an A* search, with its cost bookkeeping.
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;

public class Node {
    public final int x;
    public final int y;
    public final int z;
    public float costMalus;
    public PathType type = PathType.BLOCKED;
    public boolean closed;
    /** Cost from the start, estimate to the nearest target, and the node this one was reached from. */
    float g = Float.POSITIVE_INFINITY;
    float h;
    Node cameFrom;

    public Node(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static long createHash(int x, int y, int z) {
        return BlockPos.asLong(x, y, z);
    }

    public BlockPos asBlockPos() {
        return new BlockPos(x, y, z);
    }

    float distanceTo(Node other) {
        return (float) Math.sqrt((x - other.x) * (x - other.x) + (y - other.y) * (y - other.y) + (z - other.z) * (z - other.z));
    }
}

// Stand-in for the game's WalkNodeEvaluator: nodes for a mob that walks on the four horizontal faces,
// steps up one block and falls within its fall distance.
package net.minecraft.world.level.pathfinder;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.PathNavigationRegion;

import org.jspecify.annotations.Nullable;

/**
 * Only the four horizontal neighbours are tried here, and every cell is just BLOCKED, WALKABLE or
 * OPEN, unlike the game's WalkNodeEvaluator, which also tries diagonal moves and tells apart many
 * more path types such as water, fences and doors.
 */
public class WalkNodeEvaluator extends NodeEvaluator {
    private final Map<Long, PathType> pathTypes = new HashMap<>();

    @Override
    public void prepare(PathNavigationRegion level, Mob mob) {
        super.prepare(level, mob);
        pathTypes.clear();
    }

    @Override
    public Node getStart() {
        BlockPos pos = mob.blockPosition();
        Node start = getNode(pos.getX(), pos.getY(), pos.getZ());
        start.type = getCachedPathType(start.x, start.y, start.z);
        return start;
    }

    @Override
    public int getNeighbors(Node[] neighbors, Node pos) {
        int count = 0;
        // A step up needs the cell above the node to be free as well.
        int jumpSize = getCachedPathType(pos.x, pos.y + 1, pos.z) != PathType.BLOCKED ? 1 : 0;
        double nodeHeight = getFloorLevel(currentContext.level(), pos.asBlockPos());
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            Node node = findAcceptedNode(pos.x + direction.getStepX(), pos.y, pos.z + direction.getStepZ(),
                    jumpSize, nodeHeight, direction, pos.type);
            if (isNeighborValid(node, pos)) {
                neighbors[count++] = node;
            }
        }
        return count;
    }

    protected boolean isNeighborValid(@Nullable Node neighbor, Node current) {
        return neighbor != null && !neighbor.closed && neighbor.costMalus >= 0.0f;
    }

    @Nullable
    protected Node findAcceptedNode(int x, int y, int z, int jumpSize, double nodeHeight, Direction travelDirection, PathType blockPathTypeCurrent) {
        PathType type = getCachedPathType(x, y, z);
        if (type == PathType.BLOCKED) {
            return jumpSize > 0
                    ? findAcceptedNode(x, y + 1, z, jumpSize - 1, nodeHeight, travelDirection, blockPathTypeCurrent)
                    : null;
        }
        int floorY = y;
        while (type == PathType.OPEN) {
            if (y - --floorY > mob.getMaxFallDistance()) {
                return null;
            }
            type = getCachedPathType(x, floorY, z);
        }
        if (type != PathType.WALKABLE || getFloorLevel(currentContext.level(), new BlockPos(x, floorY, z)) - nodeHeight > mob.maxUpStep()) {
            return null;
        }
        Node node = getNode(x, floorY, z);
        node.type = type;
        node.costMalus = Math.max(node.costMalus, mob.getPathfindingMalus(type));
        return node;
    }

    /** BLOCKED when a cell the mob would fill is solid, else WALKABLE on a solid floor, else OPEN. */
    protected PathType getCachedPathType(int x, int y, int z) {
        return pathTypes.computeIfAbsent(Node.createHash(x, y, z), key -> {
            BlockGetter level = currentContext.level();
            for (int dx = 0; dx < entityWidth; dx++) {
                for (int dy = 0; dy < entityHeight; dy++) {
                    for (int dz = 0; dz < entityDepth; dz++) {
                        if (isSolid(level, new BlockPos(x + dx, y + dy, z + dz))) {
                            return PathType.BLOCKED;
                        }
                    }
                }
            }
            return isSolid(level, new BlockPos(x, y - 1, z)) ? PathType.WALKABLE : PathType.OPEN;
        });
    }

    /** The top of the block below the position. */
    public static double getFloorLevel(BlockGetter level, BlockPos pos) {
        BlockPos below = pos.below();
        // The floor is here either the bottom or the top of the block below, while the game reads
        // the height of its collision shape, so a slab floor sits half a block up there.
        return below.getY() + (isSolid(level, below) ? 1.0 : 0.0);
    }

    private static boolean isSolid(BlockGetter level, BlockPos pos) {
        return !level.getBlockState(pos).getCollisionShape(level, pos).isEmpty();
    }
}

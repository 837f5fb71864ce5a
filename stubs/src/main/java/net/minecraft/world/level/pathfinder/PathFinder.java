// Stand-in for the game's PathFinder: A* over the node evaluator's neighbours.
package net.minecraft.world.level.pathfinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.PathNavigationRegion;

import org.jspecify.annotations.Nullable;

/**
 * This stub keeps stale duplicate entries in its priority queue and skips them once their node is
 * closed, whereas the game's PathFinder updates a node's cost in place in its binary heap.
 */
public class PathFinder {
    private final NodeEvaluator nodeEvaluator;
    private final int maxVisitedNodes;
    private final Node[] neighbors = new Node[32];

    private record Open(Node node, float f) {
    }

    public PathFinder(NodeEvaluator nodeEvaluator, int maxVisitedNodes) {
        this.nodeEvaluator = nodeEvaluator;
        this.maxVisitedNodes = maxVisitedNodes;
    }

    /**
     * Ends at the first node within reachRange (Manhattan) of a target; else, once the node budget or
     * the open set runs out, at the node nearest a target, with canReach false.
     */
    public @Nullable Path findPath(PathNavigationRegion region, Mob mob, Set<BlockPos> targets, float maxRange,
                                   int reachRange, float searchDepthMultiplier) {
        nodeEvaluator.prepare(region, mob);
        Node start = nodeEvaluator.getStart();
        start.g = 0.0f;
        start.h = estimate(start, targets);
        PriorityQueue<Open> open = new PriorityQueue<>(Comparator.comparingDouble(Open::f));
        open.add(new Open(start, start.h));
        Node best = start;
        int budget = (int) (maxVisitedNodes * searchDepthMultiplier);
        for (int visited = 0; !open.isEmpty() && visited < budget; ) {
            Node node = open.poll().node();
            if (node.closed) {
                continue;
            }
            node.closed = true;
            visited++;
            for (BlockPos target : targets) {
                if (target.distManhattan(node.asBlockPos()) <= reachRange) {
                    return path(node, true);
                }
            }
            if (node.h < best.h) {
                best = node;
            }
            if (node.distanceTo(start) >= maxRange) {
                continue;
            }
            int count = nodeEvaluator.getNeighbors(neighbors, node);
            for (int i = 0; i < count; i++) {
                Node next = neighbors[i];
                float g = node.g + node.distanceTo(next) + next.costMalus;
                if (g < next.g) {
                    next.g = g;
                    next.h = estimate(next, targets);
                    next.cameFrom = node;
                    open.add(new Open(next, g + next.h));
                }
            }
        }
        return path(best, false);
    }

    private static float estimate(Node node, Set<BlockPos> targets) {
        float nearest = Float.MAX_VALUE;
        for (BlockPos target : targets) {
            nearest = Math.min(nearest, node.distanceTo(new Node(target.getX(), target.getY(), target.getZ())));
        }
        return nearest;
    }

    private static Path path(Node end, boolean canReach) {
        List<Node> nodes = new ArrayList<>();
        for (Node node = end; node != null; node = node.cameFrom) {
            nodes.add(node);
        }
        Collections.reverse(nodes);
        return new Path(nodes, canReach);
    }
}

// Stand-in for the game's Path: the nodes from start to end, and whether the end reaches the target.
package net.minecraft.world.level.pathfinder;

import java.util.List;

public record Path(List<Node> nodes, boolean canReach) {

    public int getNodeCount() {
        return nodes.size();
    }

    public Node getNode(int index) {
        return nodes.get(index);
    }
}

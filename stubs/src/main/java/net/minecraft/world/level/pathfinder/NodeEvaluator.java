// Stand-in for the game's NodeEvaluator: turns cells into search nodes for one mob and one region.
package net.minecraft.world.level.pathfinder;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.PathNavigationRegion;

public abstract class NodeEvaluator {
    protected PathfindingContext currentContext;
    protected Mob mob;
    protected int entityWidth;
    protected int entityHeight;
    protected int entityDepth;
    private final Map<Long, Node> nodes = new HashMap<>();

    public void prepare(PathNavigationRegion level, Mob mob) {
        this.currentContext = new PathfindingContext(level);
        this.mob = mob;
        this.nodes.clear();
        this.entityWidth = Mth.floor(mob.getBbWidth() + 1.0f);
        this.entityHeight = Mth.floor(mob.getBbHeight() + 1.0f);
        this.entityDepth = this.entityWidth;
    }

    protected Node getNode(int x, int y, int z) {
        return nodes.computeIfAbsent(Node.createHash(x, y, z), key -> new Node(x, y, z));
    }

    /** The stand-in world has no water, so floating changes nothing here. */
    public void setCanFloat(boolean canFloat) {
    }

    public abstract Node getStart();

    public abstract int getNeighbors(Node[] neighbors, Node pos);
}

package io.github.jalvino.pointtogo.client.pathfinding;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.PathNavigationRegion;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.level.pathfinder.WalkNodeEvaluator;

import org.jspecify.annotations.Nullable;

/**
 * 搜路用的节点评估器，在原版 {@link WalkNodeEvaluator} 基础上增加：
 * <ol>
 *   <li>按节点相对起点的高差加罚分（{@link #findAcceptedNode}）；</li>
 *   <li>跨过一格空隙的跳跃邻居（{@link #tryAddJumpOverGaps}），落点高差不超过跳跃高度。</li>
 * </ol>
 */
public class JumpingWalkNodeEvaluator extends WalkNodeEvaluator {

    /** 每格上升的罚分。 */
    private static final float RISE_PENALTY_PER_BLOCK = 0.6f;
    /** 安全下落范围内每格的罚分。 */
    private static final float DROP_PENALTY_PER_BLOCK = 0.4f;
    /** 超出 {@link #SAFE_DROP_BLOCKS} 的每格下落罚分。 */
    private static final float DROP_PENALTY_INJURIOUS = 1.5f;
    /** 安全下落门槛（方块数）。 */
    private static final int SAFE_DROP_BLOCKS = 3;

    /** 跳跃越过空隙的额外罚分。 */
    private static final float JUMP_OVER_PENALTY = 1.5f;

    /** 跳跃落点节点的 hash。 */
    private final LongSet jumpNodeKeys = new LongOpenHashSet();
    /** 本轮已加过罚分的节点，避免重复加罚。 */
    private final LongSet penalizedNodes = new LongOpenHashSet();
    /** 是否启用罚分。 */
    private boolean penaltiesEnabled = true;
    /** 起步的底边海拔（{@code Mth.floor(mob.getY())}）。罚分根据节点相对它的 dy 算。 */
    private int startY;

    public void setPenaltiesEnabled(boolean enabled) {
        this.penaltiesEnabled = enabled;
    }

    @Override
    public void prepare(PathNavigationRegion level, Mob entity) {
        super.prepare(level, entity);
        // 用 FakePathfinderMob 快照值重写 entityWidth/Height/Depth，沿用真玩家尺寸而非 PIG 默认。
        if (entity instanceof FakePathfinderMob fake) {
            // Example: player width 0.6 becomes 1 and height 1.8 becomes 2, in whole blocks.
            this.entityWidth = Mth.floor(fake.getBbWidthSnapshot() + 1.0f);
            this.entityHeight = Mth.floor(fake.getBbHeightSnapshot() + 1.0f);
            this.entityDepth = this.entityWidth;
            this.startY = Mth.floor(fake.getY());
            // Cleared on each prepare, so each search charges the height and jump penalties afresh
            // and reports only its own jump landings.
            this.penalizedNodes.clear();
            this.jumpNodeKeys.clear();
        }
    }

    @Override
    public int getNeighbors(Node[] neighbors, Node pos) {
        // 先跑原版邻居生成。
        int count = super.getNeighbors(neighbors, pos);

        // 再追加跳过空隙的落点。
        if (this.mob instanceof FakePathfinderMob fake) {
            count = tryAddJumpOverGaps(neighbors, count, pos, fake.getJumpHeight());
        }
        return count;
    }

    public boolean isJumpNode(Node node) {
        return this.jumpNodeKeys.contains(Node.createHash(node.x, node.y, node.z));
    }

    /**
     * 原版接受的节点额外加上高差罚分。
     */
    @Nullable
    @Override
    protected Node findAcceptedNode(int x, int y, int z, int jumpSize, double nodeHeight, Direction travelDirection, PathType blockPathTypeCurrent) {
        // A node at a given position can be returned many times during one search. penalizedNodes
        // stops the malus from stacking.
        Node node = super.findAcceptedNode(x, y, z, jumpSize, nodeHeight, travelDirection, blockPathTypeCurrent);
        if (node != null) {
            applyHeightPenalty(node);
        }
        return node;
    }

    private void applyHeightPenalty(Node node) {
        if (!this.penaltiesEnabled) return;
        // 每节点只加一次罚分。
        if (!this.penalizedNodes.add(Node.createHash(node.x, node.y, node.z))) return;
        // 相对起步海拔 startY 的高差：dy>0 上升、dy<0 下落。
        int dy = node.y - this.startY;
        // Examples: a rise of 2 adds 1.2. A drop of 5 adds 3×0.4 + 2×1.5 = 4.2.
        if (dy > 0) {
            node.costMalus += dy * RISE_PENALTY_PER_BLOCK;
        } else if (dy < 0) {
            int drop = -dy;
            if (drop <= SAFE_DROP_BLOCKS) {
                node.costMalus += drop * DROP_PENALTY_PER_BLOCK;
            } else {
                // 安全部分 + 超出部分按有害下落计价。
                node.costMalus += SAFE_DROP_BLOCKS * DROP_PENALTY_PER_BLOCK
                                + (drop - SAFE_DROP_BLOCKS) * DROP_PENALTY_INJURIOUS;
            }
        }
    }

    /**
     * 四个水平方向上，若相邻一格从当前高度到跳跃高度全为空气，
     * 则在两格外寻找落点并作为邻居加入。
     */
    private int tryAddJumpOverGaps(Node[] neighbors, int neighborCount, Node pos, float jumpHeight) {
        // Example: jump height 1.254 rounds up to 2, so the gap column must be OPEN from pos.y
        // through pos.y+2, three blocks.
        int maxUpStep = (int) Math.ceil(jumpHeight);
        double currentFloorHeight = getFloorLevel(this.currentContext.level(), new BlockPos(pos.x, pos.y, pos.z));

        for (Direction dir : Direction.Plane.HORIZONTAL) {
            int gapX = pos.x + dir.getStepX();
            int gapZ = pos.z + dir.getStepZ();
            int landX = pos.x + dir.getStepX() * 2;
            int landZ = pos.z + dir.getStepZ() * 2;

            if (!isOpenGap(gapX, gapZ, pos.y, maxUpStep)) {
                continue;
            }

            Node dest = findLandingNode(landX, landZ, pos, maxUpStep, currentFloorHeight, jumpHeight);
            if (dest != null && isNeighborValid(dest, pos)) {
                // add returns false for a node already recorded, so its penalties are charged only
                // once. The node is still offered as a neighbour.
                if (this.jumpNodeKeys.add(Node.createHash(dest.x, dest.y, dest.z))) {
                    // 跳跃节点不经过 findAcceptedNode，罚分要单独补。
                    if (this.penaltiesEnabled) {
                        applyHeightPenalty(dest);
                        // Charged even when the landing is level with the start, which makes a
                        // jump cost more than walking at equal height.
                        dest.costMalus += JUMP_OVER_PENALTY;
                    }
                }
                neighbors[neighborCount++] = dest;
            }
        }
        return neighborCount;
    }

    /** Checks that the gap column from posY up to posY + maxUpStep is entirely OPEN. */
    private boolean isOpenGap(int gapX, int gapZ, int posY, int maxUpStep) {
        for (int h = posY; h <= posY + maxUpStep; h++) {
            if (this.getCachedPathType(gapX, h, gapZ) != PathType.OPEN) {
                return false;
            }
        }
        return true;
    }

    /**
     * Scans top-down so the first accepted landing is the highest one.
     */
    private Node findLandingNode(int landX, int landZ, Node pos, int maxUpStep, double currentFloorHeight, float jumpHeight) {
        int maxLandY = pos.y + maxUpStep;
        int minLandY = pos.y - this.mob.getMaxFallDistance();

        // Scans from pos.y+maxUpStep down to pos.y minus the max fall distance. OPEN cells are
        // skipped; a blocked cell stops the scan.
        for (int y = maxLandY; y >= minLandY; y--) {
            PathType landType = this.getCachedPathType(landX, y, landZ);
            if (landType != PathType.OPEN) {
                float malus = this.mob.getPathfindingMalus(landType);
                // A negative malus marks a blocked type, which ends the scan: nothing below it can
                // be landed on. The negated test lets NaN through.
                if (!(malus < 0.0f)) {
                    double landFloorHeight = getFloorLevel(this.currentContext.level(), new BlockPos(landX, y, landZ));
                    // Example: current floor 64.0, landing floor 65.5, jump 1.254. The landing is
                    // rejected and the scan continues lower.
                    if (!(landFloorHeight - currentFloorHeight > jumpHeight)) {
                        Node dest = this.getNode(landX, y, landZ);
                        dest.type = landType;
                        // Keeps whichever malus is higher, the node's existing one or the landing
                        // type's.
                        dest.costMalus = Math.max(dest.costMalus, malus);
                        return dest;
                    }
                } else {
                    return null;
                }
            }
        }
        return null;
    }

}

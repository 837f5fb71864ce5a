package io.github.jalvino.pointtogo.client.pathfinding;

import io.github.jalvino.pointtogo.PointToGo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.PathNavigationRegion;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.level.pathfinder.PathFinder;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

/**
 * Resolves the block the player is looking at into a stand position and runs vanilla A* from the
 * player to it, using a {@link PathNavigationRegion} over the padded start→target box, a
 * {@link FakePathfinderMob} standing in for the player and a {@link JumpingWalkNodeEvaluator}.
 *
 * <p>Two passes: first a "nice" walk with penalties enabled and a smaller node budget; if that
 * finds nothing, a second pass with penalties off and a budget that grows with the distance.
 * Only when both passes come up empty is the target reported as unreachable.
 */
public final class PlayerPathfinder {

    /**
     * Block-picking reach, also the ray's ceiling.
     */
    public static final int RAY_RANGE = 256;

    /**
     * Length of the downward scan from the end of the view ray when no block is hit at all.
     */
    public static final int RAY_FALLBACK_SCAN = 256;

    /**
     * Path-length cap for both A* passes.
     */
    public static final float MAX_PATH_LENGTH = 384;

    /**
     * Node budget floor for the first (nice) pass.
     */
    public static final int PREFERRED_MIN_NODES = 2_500;

    /**
     * Node budget ceiling for the preferred pass; bounds the cost when the target is unreachable.
     */
    public static final int PREFERRED_MAX_NODES = 6_000;

    /**
     * Node cap for the fallback pass, whose budget is scaled as {@code distance × 80}.
     */
    public static final int FALLBACK_MAX_NODES = 12_000;

    /**
     * Reach range passed to {@link PathFinder#findPath}.
     */
    public static final int REACH_RANGE = 1;

    /**
     * Blocks added on each horizontal side of the start→target box: one chunk, so a route that
     * detours into a neighbouring chunk still reads that chunk's blocks.
     */
    public static final int REGION_PADDING = 16;

    /**
     * Result of search(Ready). Success carries the found path, the stand target and the block
     * positions of its jump nodes.
     */
    public sealed interface Outcome permits Outcome.Success, Outcome.Failure {

        record Success(Path path, BlockPos target, List<BlockPos> jumpNodes) implements Outcome {
        }

        record Failure(FailureReason reason) implements Outcome {
        }
    }

    public enum FailureReason {
        /**
         * Neither the view ray nor the downward fallback scan hit a solid block.
         */
        NO_BLOCK,
        /**
         * Target was within 1 block (Manhattan) of the player already.
         */
        ALREADY_THERE,
        /**
         * Target position is not loaded.
         */
        NOT_LOADED,
        /**
         * Neither search pass found a path that reaches the target.
         */
        UNREACHABLE,
    }

    public sealed interface Prepared permits Prepared.Ready, Prepared.Failed {

        /**
         * Pathfinding input captured on the main thread, so the search step only works on this
         * snapshot: {@code region} covers the padded start→target block range, {@code mob} stands
         * in for the player.
         */
        record Ready(PathNavigationRegion region, FakePathfinderMob mob, BlockPos start,
                     BlockPos target, int distance) implements Prepared {
        }

        /**
         * A precheck failed, so no search should be run.
         */
        record Failed(FailureReason reason) implements Prepared {
        }
    }

    /**
     * Static-only class.
     */
    private PlayerPathfinder() {
    }

    /**
     * Main-thread precheck: raycast for the target and build the {@code PathNavigationRegion}
     * from the live level.
     */
    public static Prepared prepare(ClientLevel level, LocalPlayer player) {
        BlockPos target = resolveStandTarget(level, player);
        if (target == null) {
            return new Prepared.Failed(FailureReason.NO_BLOCK);
        }

        BlockPos start = player.blockPosition();
        // Manhattan distance ≤ 1 means the target is the player's own block or one of its six
        // neighbours.
        if (start.distManhattan(target) <= 1) {
            return new Prepared.Failed(FailureReason.ALREADY_THERE);
        }

        // Only the target block's loaded state is checked; the start is the player's own position.
        if (!level.isLoaded(target)) {
            return new Prepared.Failed(FailureReason.NOT_LOADED);
        }

        // Taking min and max per axis gives a valid corner pair whatever direction the target lies
        // in; x and z are then padded by REGION_PADDING.
        BlockPos min = new BlockPos(
                Math.min(start.getX(), target.getX()) - REGION_PADDING,
                Math.min(start.getY(), target.getY()),
                Math.min(start.getZ(), target.getZ()) - REGION_PADDING);
        BlockPos max = new BlockPos(
                Math.max(start.getX(), target.getX()) + REGION_PADDING,
                Math.max(start.getY(), target.getY()),
                Math.max(start.getZ(), target.getZ()) + REGION_PADDING);
        PathNavigationRegion region = new PathNavigationRegion(level, min, max);
        FakePathfinderMob mob = new FakePathfinderMob(player);

        // Distance is rounded up, so 12.3 becomes 13. It feeds both node budgets.
        int distance = (int) Math.ceil(player.position().distanceTo(Vec3.atCenterOf(target)));
        return new Prepared.Ready(region, mob, start, target, distance);
    }

    /**
     * Runs the two search passes, see class doc.
     */
    public static Outcome search(Prepared.Ready ready) {
        // First pass: penalties on, smaller budget. Second pass: penalties off and a larger
        // budget, trading prettiness for reachability.

        SearchResult preferred = search(ready, true);

        // The fallback pass runs only when the preferred pass fails.
        if (preferred.path != null) {
            return new Outcome.Success(preferred.path, ready.target(), preferred.jumpNodes);
        }

        SearchResult fallback = search(ready, false);
        if (fallback.path != null) {
            PointToGo.LOGGER.info("fallback path found: start={} target={} dist={}",
                    ready.start(), ready.target(), ready.distance());
            return new Outcome.Success(fallback.path, ready.target(), fallback.jumpNodes);
        }

        PointToGo.LOGGER.info("unreachable: start={} target={} dist={}",
                ready.start(), ready.target(), ready.distance());
        return new Outcome.Failure(FailureReason.UNREACHABLE);
    }

    /**
     * Result of one search pass, including the jump nodes read from the evaluator while it is
     * still alive.
     */
    private record SearchResult(@Nullable Path path, List<BlockPos> jumpNodes) {
    }

    /**
     * One A* pass. Penalties and the node budget depend on preferNicePath.
     */
    private static SearchResult search(Prepared.Ready ready, boolean preferNicePath) {
        JumpingWalkNodeEvaluator evaluator = new JumpingWalkNodeEvaluator();
        // Lets the path go through water in both passes.
        evaluator.setCanFloat(true);
        evaluator.setPenaltiesEnabled(preferNicePath);

        int maxNodes;
        if (preferNicePath) {
            // Preferred budget is distance × 60, clamped to 2,500..6,000. For example, distance 30
            // gives 1,800, raised to 2,500; 80 gives 4,800; 120 gives 7,200, capped at 6,000.
            maxNodes = Mth.clamp((int) (ready.distance() * 60.0f), PREFERRED_MIN_NODES, PREFERRED_MAX_NODES);
        } else {
            // Fallback budget is distance × 80, capped at 12,000 and never below 2,500. For
            // example, 20 gives 1,600, raised to 2,500; 100 gives 8,000; 200 gives 16,000, capped
            // at 12,000.
            maxNodes = Math.max(PREFERRED_MIN_NODES, Math.min(FALLBACK_MAX_NODES, ready.distance() * 80));
        }
        PathFinder pathfinder = new PathFinder(evaluator, maxNodes);

        // Possible endpoints: the stand block and the two blocks below it.
        Set<BlockPos> endpoints = Set.of(ready.target(), ready.target().below(), ready.target().below(2));

        Path path = pathfinder.findPath(
                ready.region(), ready.mob(), endpoints,
                MAX_PATH_LENGTH,
                REACH_RANGE,
                1.0F   // search depth multiplier
        );
        // A partial path that stops short of every endpoint counts as no path, so search(Ready)
        // goes on to the fallback pass or reports UNREACHABLE.
        if (path == null || !path.canReach()) {
            return new SearchResult(null, List.of());
        }
        List<BlockPos> jumpNodes = new ArrayList<>();
        // Jump nodes must be read from this pass's own evaluator before it goes out of scope. Each
        // pass builds a fresh one, so jump data never mixes between passes.
        for (int i = 0; i < path.getNodeCount(); i++) {
            Node node = path.getNode(i);
            if (evaluator.isJumpNode(node)) {
                jumpNodes.add(node.asBlockPos());
            }
        }
        return new SearchResult(path, jumpNodes);
    }

    /**
     * Where the path should end: the block next to the hit face of the block in the sightline.
     * If nothing is hit within range, scans straight down from the end of the view ray and
     * stands on the first solid block found.
     */
    @Nullable
    private static BlockPos resolveStandTarget(ClientLevel level, LocalPlayer player) {
        Vec3 eyePos = player.getEyePosition(1.0f);
        Vec3 look = player.getViewVector(1.0f);
        RayHit hit = raycast(level, eyePos, look, RAY_RANGE);
        if (hit != null) {
            return switch (hit.face) {
                case UP -> hit.pos.above();
                case DOWN -> hit.pos.below();
                default -> hit.pos.relative(hit.face);
            };
        }
        // Nothing hit in range: look down from the far end of the ray.
        RayHit ground = raycast(level, eyePos.add(look.scale(RAY_RANGE)),
                new Vec3(0, -1, 0), RAY_FALLBACK_SCAN);
        // The fallback stands on top of the first solid block under the far end of the view ray.
        // If that column is empty for RAY_FALLBACK_SCAN blocks, the result is null and prepare
        // reports NO_BLOCK.
        return ground != null ? ground.pos.above() : null;
    }

    /**
     * Block raycast; returns the first solid block and the face the ray entered through, or
     * {@code null} if nothing solid is hit within {@code maxDist}.
     */
    private static @Nullable RayHit raycast(ClientLevel level, Vec3 from, Vec3 dir, double maxDist) {
        // Voxel-stepping DDA; start and end are pulled slightly outwards so a ray starting exactly
        // on a block boundary still steps correctly.
        Vec3 end = from.add(dir.scale(maxDist));
        // The lerp with a negative factor moves start back behind from by 1e-7 of the ray, and end
        // past its tip by the same amount.
        double startX = Mth.lerp(-1.0E-7, from.x, end.x);
        double startY = Mth.lerp(-1.0E-7, from.y, end.y);
        double startZ = Mth.lerp(-1.0E-7, from.z, end.z);
        double endX = Mth.lerp(-1.0E-7, end.x, from.x);
        double endY = Mth.lerp(-1.0E-7, end.y, from.y);
        double endZ = Mth.lerp(-1.0E-7, end.z, from.z);
        double deltaX = endX - startX;
        double deltaY = endY - startY;
        double deltaZ = endZ - startZ;
        int x = Mth.floor(startX);
        int y = Mth.floor(startY);
        int z = Mth.floor(startZ);
        int stepX = Mth.sign(deltaX);
        int stepY = Mth.sign(deltaY);
        int stepZ = Mth.sign(deltaZ);
        // Each step is measured as a fraction t of the whole padded ray, with t in [0, 1]. invX is
        // the t needed to cross one block along x. An axis with no movement gets MAX_VALUE so it
        // is never chosen.
        double invX = (stepX == 0) ? Double.MAX_VALUE : 1.0 / Math.abs(deltaX);
        double invY = (stepY == 0) ? Double.MAX_VALUE : 1.0 / Math.abs(deltaY);
        double invZ = (stepZ == 0) ? Double.MAX_VALUE : 1.0 / Math.abs(deltaZ);
        // This is the t of the first x boundary. For example, startX = 3.25 moving +x reaches x =
        // 4 after 0.75 × invX; moving -x it reaches x = 3 after 0.25 × invX.
        double nextX = (stepX == 0) ? Double.MAX_VALUE : invX * (stepX > 0 ? 1.0 - Mth.frac(startX) : Mth.frac(startX));
        double nextY = (stepY == 0) ? Double.MAX_VALUE : invY * (stepY > 0 ? 1.0 - Mth.frac(startY) : Mth.frac(startY));
        double nextZ = (stepZ == 0) ? Double.MAX_VALUE : invZ * (stepZ > 0 ? 1.0 - Mth.frac(startZ) : Mth.frac(startZ));
        // The hit face follows from the axis of the step that entered the block: stepping +x
        // enters through the west face, -x through the east face, and likewise for y and z.
        if (isSolid(level, x, y, z)) {
            // The ray starts inside a solid block: use the face opposite the ray direction.
            return new RayHit(new BlockPos(x, y, z), Direction.getApproximateNearest(-deltaX, -deltaY, -deltaZ));
        }
        // The loop always ends: every step adds a positive inv to one next value until the
        // smallest exceeds 1.
        while (true) {
            double nextMin = Math.min(Math.min(nextX, nextY), nextZ);
            // Past the end of the ray. A zero direction leaves all three at MAX_VALUE and returns
            // here on the first pass.
            if (nextMin > 1.0) {
                return null;
            }
            // On ties, x steps before y, and y before z.
            if (nextX <= nextY && nextX <= nextZ) {
                x += stepX;
                nextX += invX;
                if (isSolid(level, x, y, z)) {
                    return new RayHit(new BlockPos(x, y, z), stepX > 0 ? Direction.WEST : Direction.EAST);
                }
            } else if (nextY <= nextZ) {
                y += stepY;
                nextY += invY;
                if (isSolid(level, x, y, z)) {
                    return new RayHit(new BlockPos(x, y, z), stepY > 0 ? Direction.DOWN : Direction.UP);
                }
            } else {
                z += stepZ;
                nextZ += invZ;
                if (isSolid(level, x, y, z)) {
                    return new RayHit(new BlockPos(x, y, z), stepZ > 0 ? Direction.NORTH : Direction.SOUTH);
                }
            }
        }
    }

    private static boolean isSolid(ClientLevel level, int x, int y, int z) {
        // Cells outside build height never count as solid, so a ray above or below the world keeps
        // stepping until its length runs out.
        if (!level.isInsideBuildHeight(y)) {
            return false;
        }
        // Blocks in unloaded chunks never count as solid.
        BlockPos pos = new BlockPos(x, y, z);
        if (!level.isLoaded(pos)) {
            return false;
        }
        BlockState state = level.getBlockState(pos);
        // Air is rejected before the collision shape is looked up.
        if (state.isAir()) {
            return false;
        }
        // Solid means the block has a non-empty collision shape.
        VoxelShape shape = state.getCollisionShape(level, pos);
        return !shape.isEmpty();
    }

    /**
     * Solid block that was hit, and the face the ray entered through.
     */
    public record RayHit(BlockPos pos, Direction face) {
    }
}

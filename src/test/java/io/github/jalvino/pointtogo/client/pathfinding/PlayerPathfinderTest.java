/*
 * Tests the pathfinder's two phases on a fresh host world. prepare turns the player's view into a
 * stand position or a failure reason, and search runs from that prepared target to a path or a
 * failure. Separately, a JumpingWalkNodeEvaluator is set up around the player to read the cost
 * malus of each neighbour node, covering rises, jumps and falls. The jump-height formula of
 * FakePathfinderMob is also checked.
 */
package io.github.jalvino.pointtogo.client.pathfinding;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.PathNavigationRegion;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.pathfinder.Node;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Stand position, search and penalty rules, on the host's world. */
class PlayerPathfinderTest {
    /**
     * This is the host's far-end marker, standing on the raised floor at y 64.
     */
    private static final BlockPos MARKER = new BlockPos(31, 65, 1);
    private Main host;

    @BeforeEach
    void buildWorld() throws Exception {
        host = new Main();
    }

    /**
     * The player is turned first, because prepare reads the view from the player's current
     * rotation.
     */
    private PlayerPathfinder.Prepared prepareLookingAt(BlockPos pos) {
        host.lookAt(pos);
        return PlayerPathfinder.prepare(host.level, host.player);
    }

    private void assertFailure(PlayerPathfinder.FailureReason reason, Object result) {
        assertEquals(reason, assertInstanceOf(PlayerPathfinder.Prepared.Failed.class, result).reason());
    }

    private BlockPos standPosition(BlockPos lookedAt) {
        // The test fails unless prepare succeeds. The value returned is the position where the
        // player should stand.
        return assertInstanceOf(PlayerPathfinder.Prepared.Ready.class, prepareLookingAt(lookedAt)).target();
    }

    @Test
    void prepareReportsWhyNoSearchRuns() {
        host.player.setXRot(-90.0f);
        assertFailure(PlayerPathfinder.FailureReason.NO_BLOCK, PlayerPathfinder.prepare(host.level, host.player));
        assertFailure(PlayerPathfinder.FailureReason.ALREADY_THERE, prepareLookingAt(new BlockPos(1, 63, 1)));
        // Seen from the east, the stand position lies in a chunk with no blocks set.
        host.player.setPos(40.5, 64, 1.5);
        // From x 40.5 the ray meets the marker's east face, so the stand position is (32, 65, 1).
        // That block lies in chunk x 2 (32 >> 4), and the host set no block in that chunk.
        assertFailure(PlayerPathfinder.FailureReason.NOT_LOADED, prepareLookingAt(MARKER));
    }

    @Test
    void standPositionIsBesideTheHitFace() {
        // From the west start, the ray stays above y 65 and meets the marker's west face, so the
        // player should stand one block west.
        assertEquals(new BlockPos(30, 65, 1), standPosition(MARKER));
        // The ray passes through grass, which has no collision shape, to the floor below it.
        host.level.setBlockAndUpdate(new BlockPos(2, 64, 1), Blocks.SHORT_GRASS.defaultBlockState());
        // The hit is on the floor's top face, so the stand position is the block above, where the
        // grass is.
        assertEquals(new BlockPos(2, 64, 1), standPosition(new BlockPos(2, 63, 1)));
        host.level.setBlockAndUpdate(new BlockPos(1, 67, 1), Blocks.STONE.defaultBlockState());
        // The stone is above the eye height of 65.62, so the ray meets its bottom face and the
        // stand position is the block below.
        assertEquals(new BlockPos(1, 66, 1), standPosition(new BlockPos(1, 67, 1)));
    }

    @Test
    void searchJumpsTheGapToTheTarget() {
        var ready = assertInstanceOf(PlayerPathfinder.Prepared.Ready.class, prepareLookingAt(MARKER));
        var success = assertInstanceOf(PlayerPathfinder.Outcome.Success.class, PlayerPathfinder.search(ready));
        // There is no floor at x 10, so the path must jump to (11, 64, 1), the first block past
        // the gap.
        assertTrue(success.jumpNodes().contains(new BlockPos(11, 64, 1)));
        Node end = success.path().getNode(success.path().getNodeCount() - 1);
        // The path's last node may end one block from the target.
        assertTrue(end.asBlockPos().distManhattan(ready.target()) <= 1);
    }

    @Test
    void searchReportsUnreachableWhenWalledOffAndFindsADetourInTheNextChunk() {
        var ready = assertInstanceOf(PlayerPathfinder.Prepared.Ready.class, prepareLookingAt(MARKER));
        for (int z = 0; z < 3; z++) {
            // The wall fills y 65 and 66 above the step at x 20 across all three rows, too high to
            // step or jump over.
            host.level.setBlockAndUpdate(new BlockPos(20, 65, z), Blocks.STONE.defaultBlockState());
            host.level.setBlockAndUpdate(new BlockPos(20, 66, z), Blocks.STONE.defaultBlockState());
        }
        var failure = assertInstanceOf(PlayerPathfinder.Outcome.Failure.class, PlayerPathfinder.search(ready));
        assertEquals(PlayerPathfinder.FailureReason.UNREACHABLE, failure.reason());

        // A floor around the wall at z -1, which lies in the chunk north of start and target.
        for (int x = 18; x < 23; x++) {
            // The detour copies the main floor's heights: y 63 before x 20 and y 64 from x 20 on.
            host.level.setBlockAndUpdate(new BlockPos(x, x < 20 ? 63 : 64, -1), Blocks.STONE.defaultBlockState());
        }
        assertInstanceOf(PlayerPathfinder.Outcome.Success.class, PlayerPathfinder.search(ready));
    }

    /** The neighbours of the block the player stands in, with their cost malus. */
    private Map<BlockPos, Float> neighbourMalus(double x, double y, boolean penalties) {
        host.player.setPos(x, y, 1.5);
        JumpingWalkNodeEvaluator evaluator = new JumpingWalkNodeEvaluator();
        evaluator.setPenaltiesEnabled(penalties);
        // The region spans the host's floor, x 0 to 31 and z 0 to 2, with y 60 to 70 around it.
        evaluator.prepare(new PathNavigationRegion(host.level, new BlockPos(0, 60, 0), new BlockPos(31, 70, 2)),
                new FakePathfinderMob(host.player));
        Node[] neighbours = new Node[16];
        // getNeighbors fills the array from the start and returns how many slots it used.
        int count = evaluator.getNeighbors(neighbours, evaluator.getStart());
        Map<BlockPos, Float> malus = new HashMap<>();
        for (int i = 0; i < count; i++) {
            // The map is keyed by position, so a later neighbour in the same block would overwrite
            // an earlier one's malus.
            malus.put(neighbours[i].asBlockPos(), neighbours[i].costMalus);
        }
        return malus;
    }

    @Test
    void heightPenaltiesFollowRiseDropAndJump() {
        // From (19, 64, 1), stepping up onto the raised floor is a one-block rise with a malus of
        // 0.6.
        assertEquals(0.6f, neighbourMalus(19.5, 64, true).get(new BlockPos(20, 65, 1)), 1e-5f);
        assertEquals(1.5f, neighbourMalus(9.5, 64, true).get(new BlockPos(11, 64, 1)), 1e-5f);
        // The jump over the gap from (9, 64, 1) costs 1.5, and nothing when penalties are off.
        assertEquals(0.0f, neighbourMalus(9.5, 64, false).get(new BlockPos(11, 64, 1)), 1e-5f);
        // Falls from y 67: 3 blocks, all safe; from y 69: 3 safe and 2 injurious.
        assertEquals(1.2f, neighbourMalus(18.5, 67, true).get(new BlockPos(17, 64, 1)), 1e-5f);
        // The two injurious blocks add 3.0 on top of the 1.2 for the three safe blocks.
        assertEquals(4.2f, neighbourMalus(18.5, 69, true).get(new BlockPos(17, 64, 1)), 1e-5f);
    }

    @Test
    void jumpLandsOnNothingBelowAWallTooHighToJump() {
        // A wall two blocks high beyond the gap, and a cave cell under the floor behind it.
        host.level.setBlockAndUpdate(new BlockPos(11, 64, 1), Blocks.STONE.defaultBlockState());
        host.level.setBlockAndUpdate(new BlockPos(11, 65, 1), Blocks.STONE.defaultBlockState());
        host.level.setBlockAndUpdate(new BlockPos(11, 60, 1), Blocks.STONE.defaultBlockState());
        // The jump must not land at (11, 61, 1), the air cell above the stone at (11, 60, 1).
        assertFalse(neighbourMalus(9.5, 64, true).containsKey(new BlockPos(11, 61, 1)));
    }

    @Test
    void jumpHeightHasAFloor() {
        // The default jump power of 0.42 gives about 1.254 blocks, while both 0 and NaN give
        // 1.125.
        assertEquals(1.254f, FakePathfinderMob.jumpHeightFromJumpPower(0.42f), 1e-3f);
        assertEquals(1.125f, FakePathfinderMob.jumpHeightFromJumpPower(0.0f));
        assertEquals(1.125f, FakePathfinderMob.jumpHeightFromJumpPower(Float.NaN));
    }
}

package io.github.jalvino.pointtogo.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.util.ARGB;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The mod's jobs, driven through the host's key press, ticks and render events. */
class GuideJobsTest {
    private static final PathGuideController GUIDE = PathGuideController.INSTANCE;
    private Main host;

    @BeforeEach
    void startHost() throws Exception {
        // This must run before the new host is built, since stages and search state from the
        // previous test are still held by the controller.
        GUIDE.cancelGuide();
        host = new Main();
        host.lookAt(new BlockPos(31, 65, 1));
    }

    /**
     * This is null until the current host's player has been sent an overlay message, because each
     * host creates a new player.
     */
    private String overlay() {
        return Minecraft.getInstance().player.getLastOverlayMessage();
    }

    /**
     * The press is read only on the next tick, so ticking continues until no search is pending.
     */
    private void pressAndWait() throws InterruptedException {
        host.pressGuideKey();
        host.tickUntilSearchEnds();
    }

    /**
     * Positions come from the controller, so tests follow whatever path the search produced rather
     * than fixed coordinates.
     */
    private BlockPos stage(int index) {
        return GUIDE.getStages().get(index).pos();
    }

    @Test
    void guidesStageByStageToArrival() throws Exception {
        pressAndWait();
        assertEquals("Guiding: 4 stages", overlay());
        // Each of the first three stages reports its own number when reached, and reaching the
        // fourth ends guidance.
        for (int i = 0; i < 3; i++) {
            host.walkTo(stage(i));
            assertEquals("Stage " + (i + 1) + " of 4 reached", overlay());
        }
        host.walkTo(stage(3));
        assertEquals("Arrived", overlay());
        assertFalse(GUIDE.isActive());
    }

    @Test
    void drawsPillarCapAndLabelForCurrentStageAndCubesForOthers() throws Exception {
        assertTrue(host.renderFrame().isEmpty());
        pressAndWait();
        List<Record> drawn = host.renderFrame();
        // There are six shapes: a pillar, a cap and a distance label for the current stage, and
        // one cube for each of the other three stages.
        assertEquals(6, drawn.size());
        Gizmos.Cuboid pillar = assertInstanceOf(Gizmos.Cuboid.class, drawn.get(0));
        assertEquals(2.5, pillar.box().maxY() - pillar.box().minY(), 1e-9);
        assertInstanceOf(Gizmos.Cuboid.class, drawn.get(1));
        assertEquals("9m", assertInstanceOf(Gizmos.Text.class, drawn.get(2)).text());

        // The second stage lies past the gap, so it needs a jump.
        host.walkTo(stage(0));
        drawn = host.renderFrame();
        pillar = assertInstanceOf(Gizmos.Cuboid.class, drawn.get(1));
        // After the first stage is reached, the current pillar is second in the list and the label
        // is fourth. The fill colour and the '>' before 9m are checked because this stage needs a
        // jump.
        assertEquals(ARGB.colorFromFloat(0.45f, 1.0f, 0.85f, 0.1f), pillar.style().fillColor());
        assertEquals(">9m", assertInstanceOf(Gizmos.Text.class, drawn.get(3)).text());
    }

    @Test
    void secondPressCancelsGuide() throws Exception {
        pressAndWait();
        host.pressGuideKey();
        // The second press is read only on this tick, and cancelling also stops the renderer
        // drawing anything.
        host.tick();
        assertEquals("Guide cancelled", overlay());
        assertTrue(host.renderFrame().isEmpty());
    }

    @Test
    void pressDuringSearchDropsIt() throws Exception {
        // Both presses are handled in one tick, the second while the first one's search is pending.
        host.pressGuideKey();
        host.pressGuideKey();
        host.tick();
        // The sleep leaves time for a search to finish had one been kept, and the next tick would
        // then apply its result. A null overlay shows that nothing was reported.
        Thread.sleep(300);
        host.tick();
        assertFalse(GUIDE.isSearching());
        assertFalse(GUIDE.isActive());
        assertNull(overlay());
    }

    @Test
    void strayingFarFromStageRecomputes() throws Exception {
        pressAndWait();
        host.walkTo(stage(0));
        host.walkTo(stage(1));
        // Back at the start, 24 blocks from the current stage and still looking at the marker.
        host.walkTo(new BlockPos(0, 64, 1));
        // The search starts again on the same tick that the player strays.
        assertTrue(GUIDE.isSearching());
        host.tickUntilSearchEnds();
        assertEquals("Off path, recomputed: 4 stages", overlay());
        // A recompute starts counting stages again from index 0.
        assertEquals(0, GUIDE.getCurrentIndex());

        // Behind a gap too wide to jump, the next recompute finds no path and guidance ends.
        host.walkTo(stage(0));
        host.walkTo(stage(1));
        for (int z = 0; z < 3; z++) {
            // Floor is removed at x 14 and 15 across the full width, z 0 to 2.
            host.level.setBlockAndUpdate(new BlockPos(14, 63, z), Blocks.AIR.defaultBlockState());
            host.level.setBlockAndUpdate(new BlockPos(15, 63, z), Blocks.AIR.defaultBlockState());
        }
        host.walkTo(new BlockPos(0, 64, 1));
        host.tickUntilSearchEnds();
        assertEquals("No path found", overlay());
        assertFalse(GUIDE.isActive());
    }

    @Test
    void dimensionChangeCancelsGuide() throws Exception {
        pressAndWait();
        ClientLevel nether = new ClientLevel(Level.NETHER);
        Minecraft.getInstance().level = nether;
        Minecraft.getInstance().player = new LocalPlayer(nether);
        // The overlay checked belongs to the new nether player, because overlay() reads whichever
        // player the client holds.
        host.tick();
        assertEquals("Guide cancelled", overlay());
        assertFalse(GUIDE.isActive());
    }

    @Test
    void lookingAtSkyReportsNoBlock() throws Exception {
        // A pitch of -90 looks straight up, where this world has no blocks.
        host.player.setXRot(-90.0f);
        pressAndWait();
        assertEquals("No block in sight", overlay());
        assertFalse(GUIDE.isActive());
    }
}

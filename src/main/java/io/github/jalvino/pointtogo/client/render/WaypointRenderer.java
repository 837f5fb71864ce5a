/*
 * Draws in-world markers for the guide's stages on each render event while
 * PathGuideController.INSTANCE is active: the stage at the current index gets a tall pillar, a cap
 * and a distance label, and any other stage gets a small cube. Stages farther than
 * MAX_RENDER_DISTANCE get nothing. Colours switch to yellowish tones when a stage needs a jump.
 * Stages and the current index are read from the controller on every call, and this class keeps no
 * state of its own.
 */
package io.github.jalvino.pointtogo.client.render;

import io.github.jalvino.pointtogo.client.PathGuideController;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.gizmos.GizmoStyle;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.util.ARGB;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

public class WaypointRenderer {

    /**
     * Measured from the player's position to the block centre; the current stage is skipped too
     * when it lies beyond this.
     */
    private static final double MAX_RENDER_DISTANCE = 80.0;
    /**
     * Current-stage pillar size.
     */
    private static final double PILLAR_HEIGHT = 2.5;
    /**
     * With the 0.5 centring offset, the pillar spans 0.3 to 0.7 of the block on x and z.
     */
    private static final double PILLAR_HALF = 0.2;

    public void render(RenderLevelStageEvent event) {
        PathGuideController guide = PathGuideController.INSTANCE;
        if (!guide.isActive()) {
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        // The pattern matches fail when either is null, so nothing is drawn then.
        if (!(mc.player instanceof LocalPlayer player) || !(mc.level instanceof ClientLevel)) {
            return;
        }

        List<PathGuideController.StagePoint> stages = guide.getStages();
        int currentIndex = guide.getCurrentIndex();

        for (int i = 0; i < stages.size(); i++) {
            PathGuideController.StagePoint sp = stages.get(i);
            // Computed once per stage and reused for the label of the current stage.
            double dist = player.position().distanceTo(Vec3.atCenterOf(sp.pos()));
            if (dist > MAX_RENDER_DISTANCE) continue;

            boolean isCurrent = (i == currentIndex);
            boolean needsJump = sp.needsJump();

            if (isCurrent) {
                renderCurrentStage(player, sp, needsJump, dist);
            } else {
                renderUpcomingStage(sp, needsJump);
            }
        }
    }

    private void renderCurrentStage(LocalPlayer player, PathGuideController.StagePoint sp,
                                    boolean needsJump, double dist) {
        double bx = sp.pos().getX();
        double by = sp.pos().getY();
        double bz = sp.pos().getZ();
        // ARGB.colorFromFloat takes alpha first, so this is green at 0.45 alpha.
        int green = ARGB.colorFromFloat(0.45f, 0.2f, 0.95f, 0.2f);

        // Node pillar: a thin cuboid centred on the block, PILLAR_HEIGHT tall.
        int wallColor = needsJump
                ? ARGB.colorFromFloat(0.45f, 1.0f, 0.85f, 0.1f)
                : green;
        Gizmos.cuboid(
                new AABB(bx + 0.5 - PILLAR_HALF, by, bz + 0.5 - PILLAR_HALF,
                        bx + 0.5 + PILLAR_HALF, by + PILLAR_HEIGHT, bz + 0.5 + PILLAR_HALF),
                GizmoStyle.fill(wallColor));

        // Square cap on top, 0.3 half-size.
        Gizmos.cuboid(
                new AABB(bx + 0.5 - 0.3, by + PILLAR_HEIGHT, bz + 0.5 - 0.3,
                        bx + 0.5 + 0.3, by + PILLAR_HEIGHT + 0.15, bz + 0.5 + 0.3),
                GizmoStyle.fill(needsJump ? ARGB.colorFromFloat(1.0f, 1.0f, 0.9f, 0.1f)
                        : ARGB.colorFromFloat(1.0f, 1.0f, 0.2f, 0.90f)));

        // Billboard label: distance, prefixed with ">" when a jump is needed.
        int distInt = (int) Math.ceil(dist);
        // Example: a dist of 12.3 rounds up to 13, giving "13m", or ">13m" when a jump is needed.
        String label = needsJump ? ">" + distInt + "m" : distInt + "m";
        Gizmos.billboardTextOverBlock(label, sp.pos(), 0, ARGB.white(1.0f), 0.6f);
    }

    private void renderUpcomingStage(PathGuideController.StagePoint sp, boolean needsJump) {
        double bx = sp.pos().getX();
        double by = sp.pos().getY();
        double bz = sp.pos().getZ();

        int dotColor;
        if (needsJump) {
            dotColor = ARGB.colorFromFloat(0.5f, 1.0f, 0.85f, 0.1f);
        } else {
            dotColor = ARGB.colorFromFloat(0.5f, 0.4f, 0.9f, 0.2f);
        }
        // Small cube marking a stage other than the current one.
        double cubeHalf = 0.25;
        // The cube is 0.5 wide and centred on the block column, spanning 0.05 to 0.45 above the
        // block's base.
        Gizmos.cuboid(
                new AABB(bx + 0.5 - cubeHalf, by + 0.05, bz + 0.5 - cubeHalf,
                        bx + 0.5 + cubeHalf, by + 0.45, bz + 0.5 + cubeHalf),
                GizmoStyle.fill(dotColor));
    }

}

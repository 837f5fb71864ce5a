// Stand-in for the game's Gizmos: no renderer runs here, so each shape is recorded in DRAWN, which
// the host reads and clears each frame.
package net.minecraft.gizmos;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

public final class Gizmos {
    public static final List<Record> DRAWN = new ArrayList<>();

    public record Cuboid(AABB box, GizmoStyle style) {
    }

    public record Text(String text, BlockPos pos, int line, int color, float scale) {
    }

    private Gizmos() {
    }

    public static void cuboid(AABB box, GizmoStyle style) {
        DRAWN.add(new Cuboid(box, style));
    }

    public static void billboardTextOverBlock(String text, BlockPos pos, int line, int color, float scale) {
        DRAWN.add(new Text(text, pos, line, color, scale));
    }
}

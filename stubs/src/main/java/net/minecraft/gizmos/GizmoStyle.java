// Stand-in for the game's GizmoStyle: how a debug shape is drawn.
package net.minecraft.gizmos;

public record GizmoStyle(int fillColor) {

    public static GizmoStyle fill(int color) {
        return new GizmoStyle(color);
    }

    @Override
    public String toString() {
        return String.format("GizmoStyle[fill=#%08X]", fillColor);
    }
}

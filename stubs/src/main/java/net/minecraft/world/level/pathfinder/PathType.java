// Stand-in for the game's PathType: what a cell is to a walking mob, with its default malus.
package net.minecraft.world.level.pathfinder;

public enum PathType {
    BLOCKED(-1.0f), OPEN(0.0f), WALKABLE(0.0f);

    private final float malus;

    PathType(float malus) {
        this.malus = malus;
    }

    public float getMalus() {
        return malus;
    }
}

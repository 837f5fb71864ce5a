// Stand-in for the game's AABB: an axis-aligned box given by its two corners.
package net.minecraft.world.phys;

public record AABB(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
}

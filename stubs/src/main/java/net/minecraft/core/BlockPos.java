// Stand-in for the game's BlockPos: an immutable block position.
package net.minecraft.core;

public record BlockPos(int getX, int getY, int getZ) {

    public BlockPos above() {
        return relative(Direction.UP);
    }

    public BlockPos below() {
        return below(1);
    }

    public BlockPos below(int distance) {
        return new BlockPos(getX, getY - distance, getZ);
    }

    public BlockPos relative(Direction direction) {
        return new BlockPos(getX + direction.getStepX(), getY + direction.getStepY(), getZ + direction.getStepZ());
    }

    public int distManhattan(BlockPos other) {
        return Math.abs(getX - other.getX) + Math.abs(getY - other.getY) + Math.abs(getZ - other.getZ);
    }

    /** Packs the position into one long: 26 bits each for x and z, 12 for y. */
    public static long asLong(int x, int y, int z) {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | (long) y & 0xFFFL;
    }

    public long asLong() {
        return asLong(getX, getY, getZ);
    }

    @Override
    public String toString() {
        return "BlockPos{x=" + getX + ", y=" + getY + ", z=" + getZ + "}";
    }
}

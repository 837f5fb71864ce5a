// Stand-in for the game's Mth: the math helpers the mod calls.
package net.minecraft.util;

public final class Mth {

    private Mth() {
    }

    public static int floor(double value) {
        return (int) Math.floor(value);
    }

    public static int clamp(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    public static double lerp(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    public static int sign(double value) {
        // NaN gives 0 here, but -1 in the game.
        return (int) Math.signum(value);
    }

    public static double frac(double value) {
        return value - Math.floor(value);
    }
}

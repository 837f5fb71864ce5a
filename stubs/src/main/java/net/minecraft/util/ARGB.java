// Stand-in for the game's ARGB: colours packed as 0xAARRGGBB.
package net.minecraft.util;

public final class ARGB {

    private ARGB() {
    }

    public static int colorFromFloat(float alpha, float red, float green, float blue) {
        return channel(alpha) << 24 | channel(red) << 16 | channel(green) << 8 | channel(blue);
    }

    public static int white(float alpha) {
        return colorFromFloat(alpha, 1.0f, 1.0f, 1.0f);
    }

    private static int channel(float value) {
        // This rounds where the game floors, so 0.45 gives 115 here but 114 there.
        return Math.round(value * 255.0f) & 0xFF;
    }
}

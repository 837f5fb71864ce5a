// Stand-in for the game's Attributes, each with its default value.
package net.minecraft.world.entity.ai.attributes;

public enum Attributes {
    JUMP_STRENGTH(0.42);

    private final double defaultValue;

    Attributes(double defaultValue) {
        this.defaultValue = defaultValue;
    }

    public double defaultValue() {
        return defaultValue;
    }
}

// Stand-in for the game's EntityType: a kind of entity and its box size.
package net.minecraft.world.entity;

public record EntityType(float width, float height, float eyeHeight) {
    public static final EntityType PIG = new EntityType(0.9f, 0.9f, 0.765f);
    public static final EntityType PLAYER = new EntityType(0.6f, 1.8f, 1.62f);
}

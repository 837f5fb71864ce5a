// Stand-in for the game's Entity: a position, a view direction and a box in a level.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final EntityType type;
    private final Level level;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;

    protected Entity(EntityType type, Level level) {
        this.type = type;
        this.level = level;
    }

    public Level level() {
        return level;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public BlockPos blockPosition() {
        return new BlockPos(Mth.floor(x), Mth.floor(y), Mth.floor(z));
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public float getBbWidth() {
        return type.width();
    }

    public float getBbHeight() {
        return type.height();
    }

    public Vec3 getEyePosition(float partialTick) {
        // partialTick is ignored here, while the game interpolates from the last tick's position.
        return new Vec3(x, y + type.eyeHeight(), z);
    }

    /** Yaw 0 looks to +z and yaw 90 to -x; pitch 90 looks straight down. */
    public Vec3 getViewVector(float partialTick) {
        double yaw = Math.toRadians(yRot);
        double pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public float maxUpStep() {
        return 0.6f;
    }

    protected float getBlockJumpFactor() {
        // This is fixed at 1, while the game reads the block underfoot, such as honey.
        return 1.0f;
    }

    public boolean onGround() {
        // This is always true here, while the game tracks it from collisions.
        return true;
    }
}

package io.github.jalvino.pointtogo.client.pathfinding;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

/**
 * 用作搜路探针的假实体。
 * <p>
 * 原版节点评估需要一个 Mob 作上下文；这里以 {@link EntityType#PIG} 为底，
 * 快照玩家的尺寸、台阶高度与跳跃高度，让评估结果贴近玩家实际能走的路线。
 */
public class FakePathfinderMob extends Mob {

    /** 每 tick 下落的速度衰减（blocks/tick）。 */
    private static final float GRAVITY_PER_TICK = 0.08f;
    /** 跳高计算结果的保守系数。 */
    private static final float JUMP_HEIGHT_SAFETY = 0.95f;
    /** 跳跃高度的最低保底值。 */
    private static final float MIN_JUMP_HEIGHT = 1.125f;

    /** 玩家数值快照。 */
    private final float stepHeight;
    private final float jumpHeight;
    private final float bbWidth;
    private final float bbHeight;

    public FakePathfinderMob(Player player) {
        // PIG only supplies a base entity. The evaluator replaces its size with the player
        // snapshot below.
        super(EntityType.PIG, player.level());

        this.bbWidth = player.getBbWidth();
        this.bbHeight = player.getBbHeight();
        // 把假实体摆到玩家当前位置
        // The position is set before prepare reads getY, so startY and the start node come from
        // where the player stands.
        this.setPos(player.getX(), player.getY(), player.getZ());
        // stepHeight + jumpHeight 都镜像玩家数值
        this.stepHeight = player.maxUpStep();
        // The block jump factor and jump boost are read from this mob, at the player's position.
        this.jumpHeight = jumpHeightFromJumpPower(
                (float) player.getAttributeValue(Attributes.JUMP_STRENGTH)
                        * this.getBlockJumpFactor()
                        + this.getJumpBoostPower()
        );
    }

    @Override
    public float maxUpStep() {
        // 可直接登上的高度取台阶高度与跳跃高度中较大者
        return Math.max(stepHeight, jumpHeight);
    }

    /** 由起跳速度逐 tick 累加位移（每 tick 减去 GRAVITY_PER_TICK，最多 100 tick）估算跳跃高度，
     *  乘 JUMP_HEIGHT_SAFETY 作保守余量，且不低于 MIN_JUMP_HEIGHT。 */
    public static float jumpHeightFromJumpPower(float jumpPower) {
        // The negated test also sends NaN to the minimum. Example: power 0.42 sums
        // 0.42+0.34+0.26+0.18+0.10+0.02 = 1.32, and ×0.95 gives about 1.254.
        if (!(jumpPower > 1e-5f)) return MIN_JUMP_HEIGHT;
        float v = jumpPower;
        float result = 0.0f;
        for (int t = 0; t < 100 && v > 0.0f; t++) {
            result += v;
            v -= GRAVITY_PER_TICK;
        }
        return Math.max(MIN_JUMP_HEIGHT, result * JUMP_HEIGHT_SAFETY);
    }

    public float getJumpHeight() {
        return jumpHeight;
    }

    public float getBbWidthSnapshot() {
        return bbWidth;
    }

    public float getBbHeightSnapshot() {
        return bbHeight;
    }

    @Override
    public boolean onGround() {
        return true;
    }

    @Override
    public int getMaxFallDistance() {
        // Also bounds the jump landing scan, down to 7 blocks below the node.
        return 7;
    }

}

/*
 * Client-side guidance state machine that turns a pathfinder result into a short list of
 * checkpoints for the player to walk through. toggle runs PlayerPathfinder.prepare on the calling
 * thread and hands the search to one background thread. tick, meant to run every client tick,
 * polls that future, applies the outcome on its own thread, and then advances checkpoints or
 * starts a recompute when the player strays. The worker only runs PlayerPathfinder.search, and the
 * fields are touched only by the thread calling these methods. While a search is pending tick does
 * nothing else; guidance ends on arrival, failed search, dimension change, loss of the player or a
 * second toggle.
 */
package io.github.jalvino.pointtogo.client;

import io.github.jalvino.pointtogo.PointToGo;
import io.github.jalvino.pointtogo.client.pathfinding.PlayerPathfinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/**
 * 路径制导控制器（客户端单例）。
 * <p>
 * 职责：
 * <ol>
 *   <li>toggle → 异步搜路；</li>
 *   <li>把算好的路径翻译成"中继关卡"列表，每 tick 检查玩家是否到达当前关卡。</li>
 * </ol>
 * <p>
 * 生命周期：toggle → 启动异步搜路（期间可再按一次取消）→ 搜路成功后进入制导，
 * 每 tick 推进关卡、偏离自动重算；抵达终点/维度切换/手动关闭时退出制导。
 */
public class PathGuideController {

    /**
     * The fields below are neither synchronized nor volatile, so this instance relies on toggle,
     * tick and cancelGuide all running on one thread.
     */
    public static final PathGuideController INSTANCE = new PathGuideController();

    /** 专用单线程池：同一时刻只跑一个搜路任务 */
    private static final Executor SEARCH_EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "PointToGo PathSearch");
        // Daemon, so a queued or running search does not keep the JVM alive on exit.
        thread.setDaemon(true);
        return thread;
    });

    /** 中继关卡：路径上的一个需要走到的点 */
    public record StagePoint(BlockPos pos, boolean needsJump) {}

    /** 路径压缩分段每段的目标长度（方块） */
    private static final int STAGE_LENGTH = 8;
    /** 中继点接受半径：水平距离 1.2，纵向落差 3 格 */
    private static final double STAGE_REACH = 1.2;
    /**
     * Compared as feet Y minus the stage's block Y, with no half-block offset: feet at 66.0 over a
     * stage at y 64 gives 2.0 and counts, at 67.5 it gives 3.5 and does not.
     */
    private static final double STAGE_REACH_Y = 3.0;
    /** 偏离阈值：水平距当前关卡点超过此距离视为偏离 → 重算 */
    private static final double DEVIATION_RECOMPUTE = 14.0;

    /**
     * Stays true while a recompute search runs, which is how applyOutcome tells "recomputed" from
     * "started".
     */
    private boolean active;
    /**
     * Set on every successful outcome; tick ends guidance once the player's level reports a
     * different dimension.
     */
    private ResourceKey<Level> dimension;

    private List<BlockPos> pathPoints = List.of();
    /**
     * Packed with BlockPos.asLong so buildStages can test each path node with a long lookup.
     */
    private Set<Long> jumpKeys = Set.of();
    private List<StagePoint> stages = List.of();
    /**
     * Not reset on arrival, so getCurrentStage relies on active being false to return null.
     */
    private int currentIndex;
    private BlockPos target;

    /** 异步搜路状态：搜路期间 active 为 false，但可再按一次取消 */
    private @Nullable LocalPlayer searchOwner;
    /**
     * Player and level captured when the search starts; applyOutcome compares them by identity
     * with the live client objects and drops results if either has changed.
     */
    private @Nullable ClientLevel searchLevel;
    /**
     * Non-null from start until tick collects the finished future, so isSearching stays true for
     * the tick after the worker finishes.
     */
    private @Nullable CompletableFuture<PlayerPathfinder.Outcome> pendingSearch;

    public boolean isActive() {
        return active;
    }

    public boolean isSearching() {
        return pendingSearch != null;
    }

    public List<StagePoint> getStages() {
        return stages;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public @Nullable StagePoint getCurrentStage() {
        // The bounds check also covers an empty stage list.
        return active && currentIndex < stages.size() ? stages.get(currentIndex) : null;
    }

    public BlockPos getTarget() {
        return target;
    }

    /** 按键入口：计算中再按一次取消搜路；制导中则关闭，否则启动搜路 */
    public void toggle() {
        // The pending search is checked first because during a recompute active is also true; both
        // branches go to cancelGuide, which clears the search and the route together.
        if (pendingSearch != null) {
            cancelGuide();
        } else if (active) {
            cancelGuide();
        } else {
            startGuide();
        }
    }

    public void startGuide() {
        Minecraft mc = Minecraft.getInstance();
        // Without a player in a ClientLevel nothing happens. Preparation runs here synchronously;
        // only the search moves to the worker.
        if (!(mc.player instanceof LocalPlayer player) || !(player.level() instanceof ClientLevel level)) {
            return;
        }

        // The outer switch over the result types and the inner one over reasons have no default,
        // so a new variant or reason will not compile until it is mapped to a message key.
        switch (PlayerPathfinder.prepare(level, player)) {
            case PlayerPathfinder.Prepared.Failed failed -> send(player, switch (failed.reason()) {
                case NO_BLOCK -> "msg.pointtogo.no_block";
                case ALREADY_THERE -> "msg.pointtogo.already_there";
                case NOT_LOADED -> "msg.pointtogo.not_loaded";
                case UNREACHABLE -> "msg.pointtogo.unreachable";
            });
            case PlayerPathfinder.Prepared.Ready ready -> startSearch(player, level, ready);
        }
    }

    /** 在后台线程跑搜路，当前线程立即返回 */
    private void startSearch(LocalPlayer player, ClientLevel level, PlayerPathfinder.Prepared.Ready ready) {
        searchOwner = player;
        searchLevel = level;
        // The executor has one thread, so a search started while another is still running waits in
        // its queue behind it.
        pendingSearch = CompletableFuture.supplyAsync(() -> PlayerPathfinder.search(ready), SEARCH_EXECUTOR);
    }

    public void cancelGuide() {
        if (pendingSearch != null) {
            // On a CompletableFuture the interrupt flag has no effect, so the worker may finish
            // the search anyway; its result is lost because the field is cleared.
            pendingSearch.cancel(true);
            pendingSearch = null;
            searchOwner = null;
            searchLevel = null;
        }
        // Route teardown and the cancelled message happen only when guidance was running, so
        // cancelling a first search is silent.
        if (active) {
            active = false;
            stages = List.of();
            pathPoints = List.of();
            jumpKeys = Set.of();
            currentIndex = 0;
            target = null;

            LocalPlayer player = Minecraft.getInstance().player;
            if (player != null) {
                send(player, "msg.pointtogo.cancelled");
            }
        }
    }

    /**
     * 每 tick 调用：搜路完成则应用结果；制导中则推进关卡、检测偏离。
     */
    public void tick() {
        if (pendingSearch != null) {
            if (pendingSearch.isDone()) {
                CompletableFuture<PlayerPathfinder.Outcome> finished = pendingSearch;
                // Cleared before applyOutcome, so a cancelGuide inside it tears down only the
                // route and finds no search to cancel.
                pendingSearch = null;
                PlayerPathfinder.Outcome outcome;
                try {
                    outcome = finished.get();
                } catch (Exception e) {
                    PointToGo.LOGGER.warn("path search failed", e);
                    outcome = new PlayerPathfinder.Outcome.Failure(PlayerPathfinder.FailureReason.UNREACHABLE);
                }
                applyOutcome(outcome);
            }
            // Returns even when the result was just applied: checkpoints and deviation wait for
            // the next tick, and nothing advances while a recompute is pending.
            return;
        }

        if (!active) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        // Losing the player or changing dimension ends guidance; active is still true here, so
        // cancelGuide sends the cancelled message.
        if (!(mc.player instanceof LocalPlayer player) || player.level() == null) {
            cancelGuide();
            return;
        }
        if (!player.level().dimension().equals(dimension)) {
            cancelGuide();
            return;
        }

        // 1. 关卡推进：水平距离 ≤ 1.2 格、纵向 ≤ 3 格即视为到达当前关卡
        StagePoint current = stages.get(currentIndex);
        // Stage at block (10, 64, 20) has centre (10.5, 20.5); a player at x 11.3, z 21.1 is
        // hypot(0.8, 0.6) = 1.0 away, within 1.2, so the index moves on.
        if (isStageReached(player, current.pos())) {
            currentIndex++;
            // Reaching the last stage ends guidance without calling cancelGuide, so only the
            // arrived message is shown.
            if (currentIndex >= stages.size()) {
                send(player, "msg.pointtogo.arrived");
                active = false;
                stages = List.of();
                pathPoints = List.of();
                jumpKeys = Set.of();
                target = null;
            } else {
                // After the increment currentIndex equals the number of stages passed: reaching
                // the first of five shows 1 and 5.
                send(player, "msg.pointtogo.stage_reached", currentIndex, stages.size());
            }
            // Deviation is checked against the new stage from the next tick on.
            return;
        }

        // 2. 偏离检测 → 重算
        if (isOffPath(player, current.pos())) {
            // Old stages stay in place and active stays true while the new search runs.
            // applyOutcome then reports "recomputed", or ends guidance if the search fails.
            recompute(player);
        }
    }

    /** 搜路完成：把结果翻译成制导状态并发消息 */
    private void applyOutcome(PlayerPathfinder.Outcome outcome) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer owner = searchOwner;
        ClientLevel ownerLevel = searchLevel;
        // Cleared before the identity check so a discarded result leaves no stale owner behind.
        searchOwner = null;
        searchLevel = null;

        // 搜路期间世界/玩家可能已变，结果作废
        if (owner == null || ownerLevel == null || mc.player != owner || mc.level != ownerLevel) {
            // A stale result changes no route state and sends no message.
            return;
        }

        // Read before the switch because the success branch sets active; this flag picks
        // recomputed or started.
        boolean wasActive = active;
        switch (outcome) {
            case PlayerPathfinder.Outcome.Failure failure -> {
                // A failed recompute ends guidance, so stale stages cannot start another search. The
                // reason is sent last and stays in the overlay.
                cancelGuide();
                send(owner, switch (failure.reason()) {
                    case NO_BLOCK -> "msg.pointtogo.no_block";
                    case ALREADY_THERE -> "msg.pointtogo.already_there";
                    case NOT_LOADED -> "msg.pointtogo.not_loaded";
                    case UNREACHABLE -> "msg.pointtogo.unreachable";
                });
            }
            case PlayerPathfinder.Outcome.Success success -> {
                List<BlockPos> points = new ArrayList<>();
                // Nodes are copied in path order, start node first.
                for (int i = 0; i < success.path().getNodeCount(); i++) {
                    points.add(success.path().getNode(i).asBlockPos());
                }
                Set<Long> jumps = success.jumpNodes().stream()
                        .map(BlockPos::asLong)
                        .collect(Collectors.toUnmodifiableSet());
                pathPoints = points;
                jumpKeys = jumps;
                // Stages are rebuilt from index 0; a recompute's path starts where the player
                // stood when it was prepared.
                stages = buildStages(points, jumps);
                currentIndex = 0;
                target = success.target();
                dimension = owner.level().dimension();
                active = true;
                send(owner, wasActive ? "msg.pointtogo.recomputed" : "msg.pointtogo.started", stages.size());
            }
        }
    }

    /**
     * Horizontal distance is taken to the block centre; vertical uses the raw feet Y.
     */
    private boolean isStageReached(LocalPlayer player, BlockPos stagePos) {
        double horizontal = Math.hypot(player.getX() - (stagePos.getX() + 0.5),
                                       player.getZ() - (stagePos.getZ() + 0.5));
        double vertical = Math.abs(player.getY() - stagePos.getY());
        return horizontal <= STAGE_REACH && vertical <= STAGE_REACH_Y;
    }

    private boolean isOffPath(LocalPlayer player, BlockPos stagePos) {
        double horizontal = Math.hypot(player.getX() - (stagePos.getX() + 0.5),
                                       player.getZ() - (stagePos.getZ() + 0.5));
        // Only horizontal distance counts, so moving straight up or down never triggers a
        // recompute; 15 blocks east of the stage centre exceeds 14 and does.
        return horizontal > DEVIATION_RECOMPUTE;
    }

    /** 偏离后重算：起点用当前位置；准备失败则结束制导 */
    private void recompute(LocalPlayer player) {
        if (!(player.level() instanceof ClientLevel level)) {
            cancelGuide();
            return;
        }
        switch (PlayerPathfinder.prepare(level, player)) {
            case PlayerPathfinder.Prepared.Ready ready -> startSearch(player, level, ready);
            // A failed prepare during a recompute ends guidance with only the cancelled message,
            // not the failure reason.
            case PlayerPathfinder.Prepared.Failed failed -> cancelGuide();
        }
    }

    // ---------- 路径 → 中继关卡压缩 ----------

    /**
     * 把高密度路径压成大致每 {@link #STAGE_LENGTH} 格一个的关卡点。
     * <p>
     * 段内只要含跳跃节点就整段标"需跳跃"。
     * 终点单独追加。
     */
    private static List<StagePoint> buildStages(List<BlockPos> points, Set<Long> jumpKeys) {
        List<StagePoint> stages = new ArrayList<>();
        if (points.isEmpty()) {
            // An empty path yields no stages.
            return stages;
        }

        // The first node is never a stage; it only anchors the first distance step.
        BlockPos last = points.get(0);
        double accumulated = 0.0;
        boolean jumpInSegment = false;
        for (int i = 1; i < points.size(); i++) {
            BlockPos point = points.get(i);
            // A jump landing flags the segment that ends at the next cut, or at the final stage if
            // no cut follows.
            if (jumpKeys.contains(point.asLong())) {
                jumpInSegment = true;
            }
            // Only horizontal distance accumulates: straight steps add 1, diagonal ones about
            // 1.414, climbs and drops add nothing.
            accumulated += Math.hypot(point.getX() - last.getX(), point.getZ() - last.getZ());
            last = point;
            // Eight straight steps give 8.0 and cut on the eighth node; six straight and two
            // diagonal steps give about 8.83 and also cut there; the excess over 8 is discarded,
            // not carried.
            if (accumulated >= STAGE_LENGTH) {
                stages.add(new StagePoint(point, jumpInSegment));
                accumulated = 0.0;
                jumpInSegment = false;
            }
        }

        // 终点单独成关（若最后一关已是终点则不重复添加）
        BlockPos finalPoint = points.get(points.size() - 1);
        // A one-node path yields one stage at that node with no jump flag; a cut already on the
        // final node is not duplicated.
        if (stages.isEmpty() || !stages.get(stages.size() - 1).pos().equals(finalPoint)) {
            stages.add(new StagePoint(finalPoint, jumpInSegment));
        }
        return stages;
    }

    private static void send(LocalPlayer player, String translationKey, Object... args) {
        // args fill the translation's placeholders, such as the stage counts.
        player.sendOverlayMessage(Component.translatable(translationKey, args));
    }

}

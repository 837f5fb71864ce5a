// Stand-in for the game's client start. No game runs here, so this plays the host's part for the mod
// and no more: it builds a small world, loads the mod as the loader would, presses the guide key,
// ticks, draws one frame and walks the player along the stages.
package net.minecraft.client.main;

import io.github.jalvino.pointtogo.PointToGo;
import io.github.jalvino.pointtogo.client.GuideClientEvents;
import io.github.jalvino.pointtogo.client.ModKeybinds;
import io.github.jalvino.pointtogo.client.PathGuideController;

import java.io.IOException;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.locale.Language;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

public final class Main {
    private final IEventBus gameBus = BusBuilder.builder().build();
    private final List<KeyMapping> keyMappings;
    public final ClientLevel level = new ClientLevel(Level.OVERWORLD);
    public final LocalPlayer player = new LocalPlayer(level);

    /**
     * A stone floor at y 63 along x 0..31 and z 0..2, with a one-block gap at x 10, a step up to
     * y 64 from x 20 and a marker block at (31, 65, 1); the player stands at (0.5, 64, 1.5).
     */
    public Main() throws IOException {
        for (int x = 0; x < 32; x++) {
            for (int z = 0; z < 3; z++) {
                if (x != 10) {
                    level.setBlockAndUpdate(new BlockPos(x, x < 20 ? 63 : 64, z), Blocks.STONE.defaultBlockState());
                }
            }
        }
        level.setBlockAndUpdate(new BlockPos(31, 65, 1), Blocks.STONE.defaultBlockState());
        player.setPos(0.5, 64, 1.5);
        Minecraft.getInstance().level = level;
        Minecraft.getInstance().player = player;

        IEventBus modBus = BusBuilder.builder().build();
        new PointToGo(modBus);
        modBus.register(ModKeybinds.class);
        gameBus.register(GuideClientEvents.class);
        keyMappings = modBus.post(new RegisterKeyMappingsEvent()).getMappings();
        Language.getInstance().load(PointToGo.class.getAnnotation(Mod.class).value());
    }

    /** Turns the player to look at the centre of a block. */
    public void lookAt(BlockPos pos) {
        double dx = pos.getX() + 0.5 - player.getX();
        double dy = pos.getY() + 0.5 - player.getEyePosition(1.0f).y;
        double dz = pos.getZ() + 0.5 - player.getZ();
        player.setYRot((float) Math.toDegrees(Math.atan2(-dx, dz)));
        player.setXRot((float) Math.toDegrees(-Math.atan2(dy, Math.hypot(dx, dz))));
    }

    public void pressGuideKey() {
        keyMappings.forEach(KeyMapping::click);
    }

    public void tick() {
        gameBus.post(new ClientTickEvent.Post());
    }

    /** Ticks every 50 ms until no search is pending. */
    public void tickUntilSearchEnds() throws InterruptedException {
        do {
            tick();
            Thread.sleep(50);
        } while (PathGuideController.INSTANCE.isSearching());
    }

    /** Posts one render stage event and returns what was drawn. */
    public List<Record> renderFrame() {
        Gizmos.DRAWN.clear();
        gameBus.post(new RenderLevelStageEvent.AfterTranslucentBlocks());
        return List.copyOf(Gizmos.DRAWN);
    }

    /** Moves the player onto a block's centre and ticks once. */
    public void walkTo(BlockPos pos) {
        player.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        tick();
    }

    /** Arguments: the x y z of the block to look at, by default the marker at the far end. */
    public static void main(String[] args) throws Exception {
        Main host = new Main();
        host.lookAt(args.length == 3
                ? new BlockPos(Integer.parseInt(args[0]), Integer.parseInt(args[1]), Integer.parseInt(args[2]))
                : new BlockPos(31, 65, 1));
        host.pressGuideKey();
        host.tickUntilSearchEnds();
        host.renderFrame().forEach(shape -> System.out.println("[drawn] " + shape));
        for (PathGuideController.StagePoint stage : PathGuideController.INSTANCE.getStages()) {
            host.walkTo(stage.pos());
        }
    }
}

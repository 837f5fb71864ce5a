/*
 * Sends two client events to the guide. After each client tick, every guide-key click queued since
 * the last tick toggles the shared controller, and the controller is then ticked. After
 * translucent blocks are drawn, the render event goes to one waypoint renderer that all frames
 * share.
 */
package io.github.jalvino.pointtogo.client;

import io.github.jalvino.pointtogo.PointToGo;
import io.github.jalvino.pointtogo.client.render.WaypointRenderer;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/**
 * Joins the guide key, the client tick and waypoint drawing to the controller.
 */
@EventBusSubscriber(modid = PointToGo.MOD_ID, value = Dist.CLIENT)
public class GuideClientEvents {

    private static final WaypointRenderer RENDERER = new WaypointRenderer();

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // The loop drains every queued click, so two presses in one tick toggle twice. The toggles
        // run before tick() so that the controller handles a new state on the same tick.
        while (ModKeybinds.GUIDE_KEY.consumeClick()) {
            PathGuideController.INSTANCE.toggle();
        }
        PathGuideController.INSTANCE.tick();
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent.AfterTranslucentBlocks event) {
        RENDERER.render(event);
    }
}

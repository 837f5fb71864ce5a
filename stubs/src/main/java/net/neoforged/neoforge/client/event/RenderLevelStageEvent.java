// Stand-in for NeoForge's RenderLevelStageEvent: posted on the game bus at each stage of drawing the
// level.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class RenderLevelStageEvent extends Event {

    /** Posted after translucent blocks are drawn. */
    public static class AfterTranslucentBlocks extends RenderLevelStageEvent {
    }
}

/*
 * Registers one client-only key mapping through the key-mapping registration event and keeps it as
 * a public constant, so code that checks for presses reads the same instance the game registered.
 */
package io.github.jalvino.pointtogo.client;

import io.github.jalvino.pointtogo.PointToGo;

import net.minecraft.client.KeyMapping;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

import org.lwjgl.glfw.GLFW;

/**
 * 客户端按键绑定：一个"制导"键（默认 G）。
 */
@EventBusSubscriber(modid = PointToGo.MOD_ID, value = Dist.CLIENT)
public class ModKeybinds {

    /**
     * Built once when the class loads; the translation key names it on the controls screen, MISC
     * is its category there, and G is only the default that players may rebind.
     */
    public static final KeyMapping GUIDE_KEY = new KeyMapping(
            "key.pointtogo.guide",
            GLFW.GLFW_KEY_G,
            KeyMapping.Category.MISC
    );

    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(GUIDE_KEY);
    }
}

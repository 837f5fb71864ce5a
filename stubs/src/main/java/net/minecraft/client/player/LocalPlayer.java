// Stand-in for the game's LocalPlayer: the client's own player. Overlay messages are printed and the
// last one is kept.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private volatile String lastOverlayMessage;

    public LocalPlayer(ClientLevel level) {
        super(level);
    }

    public void sendOverlayMessage(Component message) {
        lastOverlayMessage = message.getString();
        System.out.println("[overlay] " + lastOverlayMessage);
    }

    public String getLastOverlayMessage() {
        return lastOverlayMessage;
    }
}

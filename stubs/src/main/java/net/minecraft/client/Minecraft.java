// Stand-in for the game's Minecraft client: holds the player and level that the host sets.
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public volatile LocalPlayer player;
    public volatile ClientLevel level;

    public static Minecraft getInstance() {
        return INSTANCE;
    }
}

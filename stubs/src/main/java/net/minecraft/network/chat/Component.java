// Stand-in for the game's Component: a translatable text resolved through the language table.
package net.minecraft.network.chat;

import net.minecraft.locale.Language;

public record Component(String key, Object[] args) {

    public static Component translatable(String key, Object... args) {
        return new Component(key, args);
    }

    public String getString() {
        return String.format(Language.getInstance().getOrDefault(key), args);
    }
}

// Stand-in for the game's KeyMapping: a named key binding that counts clicks until they are consumed.
package net.minecraft.client;

public class KeyMapping {
    private int clickCount;

    /** The name, default key and category matter only to the game's controls screen. */
    public KeyMapping(String name, int defaultKey, Category category) {
    }

    /** The host's key press. */
    public void click() {
        clickCount++;
    }

    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public enum Category {
        MISC
    }
}

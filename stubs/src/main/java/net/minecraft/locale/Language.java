// Stand-in for the game's Language: the en_us table that the host fills from each loaded mod's
// assets/<mod id>/lang/en_us.json.
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Language {
    private static final Language INSTANCE = new Language();

    private final Map<String, String> table = new HashMap<>();

    public static Language getInstance() {
        return INSTANCE;
    }

    /** Adds a mod's en_us.json; a key with no entry resolves to itself. */
    public void load(String modId) throws IOException {
        try (InputStream in = Language.class.getResourceAsStream("/assets/" + modId + "/lang/en_us.json")) {
            if (in != null) {
                table.putAll(new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                        new TypeToken<Map<String, String>>() { }.getType()));
            }
        }
    }

    public String getOrDefault(String key) {
        return table.getOrDefault(key, key);
    }
}

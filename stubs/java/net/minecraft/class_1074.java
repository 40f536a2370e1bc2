// Plain stand-in of the host (Minecraft), written from the mod's calls. I18n: translations from every mod's assets/<id>/lang/en_us.json and the host's own.
package net.minecraft;

import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

public class class_1074 {
    private static Map<String, String> translations;

    public static String method_4662(String key, Object... args) {
        String value = translations().getOrDefault(key, key);
        try {
            return String.format(value, args);
        } catch (IllegalFormatException e) {
            // A bad format string gives the raw translation here, while Minecraft's I18n returns
            // it behind a format-error prefix.
            return value;
        }
    }

    private static synchronized Map<String, String> translations() {
        if (translations == null) {
            translations = new HashMap<>();
            List<String> namespaces = new ArrayList<>(FabricLoader.getInstance().getModIds());
            namespaces.add(0, "minecraft");
            for (String namespace : namespaces) {
                // Only en_us files are read here, whatever language is selected.
                try (InputStream in = ClassLoader.getSystemResourceAsStream("assets/" + namespace + "/lang/en_us.json")) {
                    if (in == null) continue;
                    JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                            .entrySet().forEach(e -> translations.put(e.getKey(), e.getValue().getAsString()));
                } catch (Exception e) {
                    throw new IllegalStateException("Broken language file of " + namespace, e);
                }
            }
        }
        return translations;
    }
}

/*
 * Checks ResonanceConfig.load in three cases: no file, out-of-range values and text that is not
 * JSON. loadFrom resets the singleton to defaults, deletes or writes the file, loads, then parses
 * the file as load left it, so each test reads back what load wrote.
 */
package ua.velvonor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

import ua.velvonor.config.ResonanceConfig;

class ConfigTest {
    private final Path file = FabricLoader.getInstance().getConfigDir().resolve("The Resonance/resonance.json");

    private JsonObject loadFrom(String content) throws Exception {
        Main.start();
        ResonanceConfig.getInstance().resetToDefaults();
        // A null content deletes the file, which exercises the missing-file path.
        if (content == null) Files.deleteIfExists(file);
        else Files.writeString(file, content);
        ResonanceConfig.getInstance().load();
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
    }

    @Test
    void missingFileIsWrittenWithDefaults() throws Exception {
        assertEquals(16, loadFrom(null).get("maxConcurrentWaves").getAsInt());
    }

    @Test
    void valuesAreClampedOnLoad() throws Exception {
        // Each field is out of range: 500 must be clamped down to 128, a noiseGate of 0.0 raised
        // to 0.001, and a blank device name replaced by "Default".
        loadFrom("{\"maxConcurrentWaves\": 500, \"noiseGate\": 0.0, \"selectedDevice\": \"  \"}");
        ResonanceConfig config = ResonanceConfig.getInstance();
        assertEquals(128, config.maxConcurrentWaves);
        assertEquals(0.001f, config.noiseGate);
        assertEquals("Default", config.selectedDevice);
    }

    @Test
    void brokenFileIsRewritten() throws Exception {
        JsonObject written = loadFrom("{ not json");
        assertTrue(written.has("soundWaveSpeed"));
    }
}

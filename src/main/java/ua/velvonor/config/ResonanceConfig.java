/*
 * Holds client settings as public fields, stored through Gson in resonance.json inside a "The
 * Resonance" folder under the Fabric config directory. getInstance creates one shared object on
 * first use and loads it. load copies parsed values in and save writes the current fields, and
 * both pass through validateAndClamp so out-of-range values are pulled into fixed bounds.
 * resetToDefaults restores the initializer values and saves them.
 */
package ua.velvonor.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResonanceConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger("resonance-config");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String FOLDER_NAME = "The Resonance";
    private static final String FILE_NAME = "resonance.json";

    /**
     * Created lazily by getInstance; Gson skips static fields by default, so this, LOGGER and GSON
     * are not written to the file.
     */
    private static ResonanceConfig instance;

    // Visuals & Rendering
    public float soundWaveSpeed = 20.0f;
    public int maxDots = 1125000;
    public float dotsLifetimeSeconds = 90.0f;

    // Voice & Glitch Mechanics
    public boolean voiceWavesEnabled = true;
    public float voiceWaveSensitivity = 1.0f;
    public float maxWaveRadius = 100.0f;
    public int maxConcurrentWaves = 16;
    public int screamCooldownTicks = 50;

    // Microphone
    public boolean microphoneEnabled = false;
    public float noiseGate = 0.015f;
    
    // Selected input device name
    public String selectedDevice = "Default";

    /**
     * The first call builds the instance and loads it, which creates the file if it is missing;
     * later calls return the same object without reading the disk again.
     */
    public static ResonanceConfig getInstance() {
        if (instance == null) {
            instance = new ResonanceConfig();
            instance.load();
        }
        return instance;
    }

    /**
     * A failed mkdirs is not checked here; it shows up later as an IOException when save opens the
     * file, which save logs.
     */
    private static File getConfigFile() {
        Path configDir = FabricLoader.getInstance().getConfigDir().resolve(FOLDER_NAME);
        File dir = configDir.toFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return configDir.resolve(FILE_NAME).toFile();
    }

    public void load() {
        File configFile = getConfigFile();
        if (configFile.exists()) {
            try (FileReader reader = new FileReader(configFile)) {
                // Gson builds a separate object through the no-argument constructor, so keys
                // missing from the file keep their initializer values; an empty file yields null
                // and falls through to save.
                ResonanceConfig loaded = GSON.fromJson(reader, ResonanceConfig.class);
                if (loaded != null) {
                    this.soundWaveSpeed = loaded.soundWaveSpeed;
                    this.maxDots = loaded.maxDots;
                    this.dotsLifetimeSeconds = loaded.dotsLifetimeSeconds;
                    
                    this.voiceWavesEnabled = loaded.voiceWavesEnabled;
                    this.voiceWaveSensitivity = loaded.voiceWaveSensitivity;
                    this.maxWaveRadius = loaded.maxWaveRadius;
                    this.maxConcurrentWaves = loaded.maxConcurrentWaves;
                    this.screamCooldownTicks = loaded.screamCooldownTicks;
                    
                    this.microphoneEnabled = loaded.microphoneEnabled;
                    this.noiseGate = loaded.noiseGate;
                    // A JSON null leaves the current device name in place instead of copying null.
                    if (loaded.selectedDevice != null) {
                        this.selectedDevice = loaded.selectedDevice;
                    }
                    // Clamping happens in memory only; after a successful load the file keeps its
                    // original values until the next save.
                    this.validateAndClamp();
                    LOGGER.info("Successfully loaded Resonance config from {}", configFile.getAbsolutePath());
                    return;
                }
            } catch (Exception e) {
                LOGGER.error("Failed to load Resonance config, using defaults", e);
            }
        }
        // Reached when the file is missing, empty or fails to parse; it writes the current values,
        // which are the defaults on first load, replacing the unreadable file.
        save(); 
    }

    public void save() {
        // Clamping before writing means the saved file holds only in-range values.
        this.validateAndClamp();
        File configFile = getConfigFile();
        try (FileWriter writer = new FileWriter(configFile)) {
            GSON.toJson(this, writer);
            LOGGER.info("Successfully saved Resonance config to {}", configFile.getAbsolutePath());
        } catch (IOException e) {
            LOGGER.error("Failed to save Resonance config", e);
        }
    }

    /**
     * Mirrors the field initializers, so a default changed in one place has to be changed in the
     * other as well.
     */
    public void resetToDefaults() {
        this.soundWaveSpeed = 20.0f;
        this.maxDots = 1125000;
        this.dotsLifetimeSeconds = 90.0f;
        this.voiceWavesEnabled = true;
        this.voiceWaveSensitivity = 1.0f;
        this.maxWaveRadius = 100.0f;
        this.maxConcurrentWaves = 16;
        this.screamCooldownTicks = 50;
        this.microphoneEnabled = false;
        this.noiseGate = 0.015f;
        this.selectedDevice = "Default";
        this.save();
    }

    /**
     * Example: maxDots 5000000 becomes 2000000 and noiseGate 0 becomes 0.001, while soundWaveSpeed
     * is held within 1 to 200 and screamCooldownTicks within 0 to 1200.
     */
    private void validateAndClamp() {
        if (this.soundWaveSpeed < 1.0f) this.soundWaveSpeed = 1.0f;
        if (this.soundWaveSpeed > 200.0f) this.soundWaveSpeed = 200.0f;

        if (this.maxDots < 10000) this.maxDots = 10000;
        if (this.maxDots > 2000000) this.maxDots = 2000000;

        if (this.dotsLifetimeSeconds < 1.0f) this.dotsLifetimeSeconds = 1.0f;
        if (this.dotsLifetimeSeconds > 1200.0f) this.dotsLifetimeSeconds = 1200.0f;

        if (this.voiceWaveSensitivity < 0.1f) this.voiceWaveSensitivity = 0.1f;
        if (this.voiceWaveSensitivity > 10.0f) this.voiceWaveSensitivity = 10.0f;

        if (this.maxWaveRadius < 5.0f) this.maxWaveRadius = 5.0f;
        if (this.maxWaveRadius > 500.0f) this.maxWaveRadius = 500.0f;

        if (this.maxConcurrentWaves < 1) this.maxConcurrentWaves = 1;
        if (this.maxConcurrentWaves > 128) this.maxConcurrentWaves = 128;

        if (this.screamCooldownTicks < 0) this.screamCooldownTicks = 0;
        if (this.screamCooldownTicks > 1200) this.screamCooldownTicks = 1200;

        if (this.noiseGate < 0.001f) this.noiseGate = 0.001f;
        if (this.noiseGate > 0.5f) this.noiseGate = 0.5f;
        
        // A name that is blank after trimming is treated like a missing one and reset to
        // "Default".
        if (this.selectedDevice == null || this.selectedDevice.trim().isEmpty()) {
            this.selectedDevice = "Default";
        }
    }
}

/*
 * Static facade over the ResonanceConfig singleton for microphone settings: getters read its
 * fields directly, and each setter writes its field and saves the whole config at once, so any
 * change persists immediately. load and save just forward to the singleton.
 */
package ua.velvonor.client.audio;

import ua.velvonor.config.ResonanceConfig;

public class MicrophoneConfig {

    public static void load() {
        ResonanceConfig.getInstance().load();
    }

    public static void save() {
        ResonanceConfig.getInstance().save();
    }

    public static boolean isMicEnabled() {
        return ResonanceConfig.getInstance().microphoneEnabled;
    }

    public static void setMicEnabled(boolean enabled) {
        ResonanceConfig.getInstance().microphoneEnabled = enabled;
        ResonanceConfig.getInstance().save();
    }

    public static float getNoiseGate() {
        return ResonanceConfig.getInstance().noiseGate;
    }

    public static void setNoiseGate(float gate) {
        ResonanceConfig.getInstance().noiseGate = gate;
        ResonanceConfig.getInstance().save();
    }

    /**
     * A null or "Default" value here makes MicrophoneCapture open the system default line.
     */
    public static String getSelectedDevice() {
        return ResonanceConfig.getInstance().selectedDevice;
    }

    public static void setSelectedDevice(String device) {
        ResonanceConfig.getInstance().selectedDevice = device;
        ResonanceConfig.getInstance().save();
    }
}

/*
 * Captures the microphone on a background daemon thread, streams voice to the server and drives
 * reactive effects from the signal. captureLoop reads 16 kHz mono 16-bit blocks; each block may be
 * copied, clipped and sent as a voice packet, then its RMS volume and, above the noise gate, its
 * autocorrelation pitch go into volatile fields readable from any thread. Blocks above the gate
 * post work to the client thread, which adds a sound wave at the player's eyes for every fourth
 * such block. startCapture and stopCapture are synchronized and toggle the running flag the loop
 * polls.
 */
package ua.velvonor.client.audio;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.TargetDataLine;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_243;
import net.minecraft.class_310;

import ua.velvonor.ResonanceMod;
import ua.velvonor.client.ResonanceClient;
import ua.velvonor.common.network.VoiceChatPayload;

public class MicrophoneCapture {

    private static Thread captureThread = null;
    /**
     * Shared by the synchronized start and stop methods and the capture thread, which also clears
     * it when the line cannot be opened so that a later startCapture can try again.
     */
    private static volatile boolean running = false;

    // Current audio parameters for UI and reactive effects
    private static volatile float lastVolume = 0f;
    private static volatile float lastPitch = 300f;
    /**
     * Read and written only inside tasks posted to the client thread, so it is not volatile.
     */
    private static int gatedBlockCounter = 0;

    private static volatile boolean voiceChatEnabled = false;

    public static boolean isVoiceChatEnabled() {
        return voiceChatEnabled;
    }

    public static void setVoiceChatEnabled(boolean enabled) {
        voiceChatEnabled = enabled;
    }

    /**
     * Starts the microphone capture thread
     */
    public static synchronized void startCapture() {
        if (running) return;
        running = true;

        captureThread = new Thread(MicrophoneCapture::captureLoop, "Resonance-Microphone-Capture");
        captureThread.setDaemon(true);
        captureThread.start();
        ResonanceMod.LOGGER.info("Microphone capture thread started.");
    }

    /**
     * Stops the microphone capture thread
     */
    public static synchronized void stopCapture() {
        if (!running) return;
        running = false;

        if (captureThread != null) {
            try {
                // The interrupt and the cleared flag end the loop after its current read; join
                // waits at most 500 ms, and the reference is dropped even if the thread is still
                // finishing.
                captureThread.interrupt();
                captureThread.join(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            captureThread = null;
        }

        lastVolume = 0f;
        lastPitch = 300f;
        ResonanceMod.LOGGER.info("Microphone capture thread stopped.");
    }

    public static boolean isRunning() {
        return running;
    }

    public static float getLastVolume() {
        return lastVolume;
    }

    public static float getLastPitch() {
        return lastPitch;
    }

    /**
     * Main capture & DSP loop
     */
    private static void captureLoop() {
        // 16000 Hz, 16-bit, mono, signed, little-endian: the layout that the parsing below,
        // calculateRms and applyVolumeLimiter all assume.
        AudioFormat format = new AudioFormat(16000.0f, 16, 1, true, false);
        DataLine.Info info = new DataLine.Info(TargetDataLine.class, format);

        if (!AudioSystem.isLineSupported(info)) {
            ResonanceMod.LOGGER.error("Microphone recording line is not supported by this system.");
            running = false;
            return;
        }

        TargetDataLine line;
        try {
            String selectedDevice = MicrophoneConfig.getSelectedDevice();
            Mixer.Info targetMixerInfo = null;

            // "Default", null, or a name with no matching mixer all fall back to the system
            // default capture line.
            if (selectedDevice != null && !selectedDevice.equals("Default")) {
                for (Mixer.Info mixerInfo : AudioSystem.getMixerInfo()) {
                    if (mixerInfo.getName().equals(selectedDevice)) {
                        targetMixerInfo = mixerInfo;
                        break;
                    }
                }
            }

            if (targetMixerInfo != null) {
                Mixer mixer = AudioSystem.getMixer(targetMixerInfo);
                line = (TargetDataLine) mixer.getLine(info);
            } else {
                line = (TargetDataLine) AudioSystem.getLine(info);
            }

            line.open(format);
            line.start();
        } catch (Exception e) {
            ResonanceMod.LOGGER.error("Microphone line unavailable: ", e);
            running = false;
            return;
        }

        byte[] buffer = new byte[1024];
        short[] samples = new short[512];

        try {
            while (running && !Thread.currentThread().isInterrupted()) {
                int read = line.read(buffer, 0, buffer.length);
                if (read <= 0) continue;

                // Voice Chat packet streaming (only when not paused and enabled)
                if (voiceChatEnabled && MicrophoneConfig.isMicEnabled() && !isPlayerPaused(class_310.method_1551())) {
                    sendVoicePacketToServer(buffer, read);
                }

                // Parse PCM bytes to 16-bit signed samples (little-endian)
                int numSamples = read / 2;
                ByteBuffer.wrap(buffer, 0, read)
                          .order(ByteOrder.LITTLE_ENDIAN)
                          .asShortBuffer()
                          .get(samples, 0, numSamples);

                // Calculate RMS volume
                double sumSq = 0.0;
                for (int i = 0; i < numSamples; i++) {
                    double norm = samples[i] / 32768.0;
                    sumSq += norm * norm;
                }
                float rms = (float) Math.sqrt(sumSq / numSamples);
                lastVolume = rms;

                // Noise Gate check
                float gate = MicrophoneConfig.getNoiseGate();
                if (rms > gate) {
                    // Detect pitch using simple autocorrelation
                    float pitch = detectPitch(samples, numSamples, 16000f);
                    if (pitch > 0) {
                        lastPitch = pitch;
                    }
                } else {
                    lastVolume = 0f;
                }

                // Because lastVolume is zeroed whenever rms fails the gate, this is the same test
                // as rms > gate; on quiet blocks the pitch keeps its last value.
                if (lastVolume > gate) {
                    triggerWaveFromMic();
                }
            }
        } catch (Exception e) {
            ResonanceMod.LOGGER.error("Exception in microphone capture loop: ", e);
        } finally {
            try {
                line.stop();
                line.close();
            } catch (Exception ignored) {}
        }
    }

    /**
     * Basic autocorrelation pitch detector (to find fundamental frequency)
     */
    private static float detectPitch(short[] samples, int numSamples, float sampleRate) {
        // Lags 16 to 200 cover 1000 Hz down to 80 Hz; with fewer than 36 samples maxLag stays at
        // 17 or below, no interior lag is tested and -1 is returned.
        int minLag = 16; // max pitch: 16kHz / 16 = 1000Hz
        int maxLag = Math.min(200, numSamples / 2); // min pitch: 16kHz / 200 = 80Hz

        float[] correlation = new float[maxLag + 1];

        // Autocorrelation
        for (int lag = minLag; lag <= maxLag; lag++) {
            float sum = 0;
            for (int i = 0; i < numSamples - lag; i++) {
                float s1 = samples[i] / 32768.0f;
                float s2 = samples[i + lag] / 32768.0f;
                sum += s1 * s2;
            }
            correlation[lag] = sum;
        }

        // Find best lag where correlation is a local maximum
        int bestLag = -1;
        float bestVal = -1f;
        for (int lag = minLag + 1; lag < maxLag; lag++) {
            if (correlation[lag] > correlation[lag - 1] && correlation[lag] > correlation[lag + 1]) {
                if (correlation[lag] > bestVal) {
                    bestVal = correlation[lag];
                    bestLag = lag;
                }
            }
        }

        // Absolute threshold check
        if (bestLag != -1 && bestVal > 0.01f) {
            return sampleRate / bestLag;
        }

        return -1f;
    }

    /**
     * Checks if the player is in a paused state.
     */
    private static boolean isPlayerPaused(class_310 mc) {
        // 1. Если игра реально стоит на паузе (одиночный режим)
        if (mc.method_1493()) return true;
        
        // 2. Если открыт экран меню, настроек, паузы или предупреждения
        if (mc.field_1755 != null) {
            // Screens are matched by their lowercased simple class name, so any open screen whose
            // name contains one of these words counts as paused and every other open screen does
            // not.
            String name = mc.field_1755.getClass().getSimpleName().toLowerCase();
            return name.contains("menu") || name.contains("option") || name.contains("pause") || name.contains("disclaimer");
        }
        return false;
    }

    /**
     * Triggers a sound wave from microphone recording parameters
     */
    private static void triggerWaveFromMic() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || mc.field_1687 == null) return;

        // The wave is added on the client thread; player and pause state are checked again there
        // because they can change after the block was read.
        mc.execute(() -> {
            if (isPlayerPaused(mc) || mc.field_1724 == null) return;

            gatedBlockCounter++;
            // One wave per four gated blocks, at 32 ms per block about one every 128 ms of
            // continuous sound.
            if (gatedBlockCounter >= 4) {
                gatedBlockCounter = 0;
                SoundWaveManager manager = ResonanceClient.getSoundWaveManager();
                if (manager != null) {
                    // lastVolume is read when the task runs, scaled by 5 and clamped to 0.1..1.5,
                    // e.g. RMS 0.1 gives 0.5 and RMS 0.4 gives 1.5.
                    float amplitude = Math.max(0.1f, Math.min(1.5f, lastVolume * 5.0f));
                    class_243 pos = mc.field_1724.method_33571();
                    manager.addWave(pos, amplitude, lastPitch, SoundWaveManager.WaveType.MICROPHONE);
                }
            }
        });
    }

    /**
     * Retrieves all available microphone audio target line devices
     */
    public static List<String> getAvailableDevices() {
        List<String> devices = new ArrayList<>();
        devices.add("Default");

        // Lists each mixer offering a TargetDataLine once, after "Default"; these names are what
        // captureLoop compares with the saved device. A mixer that throws while queried is
        // skipped.
        for (Mixer.Info mixerInfo : AudioSystem.getMixerInfo()) {
            try {
                Mixer mixer = AudioSystem.getMixer(mixerInfo);
                Line.Info[] lineInfos = mixer.getTargetLineInfo();

                for (Line.Info lineInfo : lineInfos) {
                    if (lineInfo.getLineClass().equals(TargetDataLine.class)) {
                        String name = mixerInfo.getName();
                        if (!devices.contains(name)) {
                            devices.add(name);
                        }
                        break;
                    }
                }
            } catch (Exception ignored) {}
        }

        return devices;
    }

    public static float calculateRms(byte[] pcmData) {
        // Decodes little-endian pairs by hand; the high byte keeps its sign, so {0x00, 0xC0}
        // becomes -16384. A trailing odd byte is ignored and empty input returns 0.
        int numSamples = pcmData.length / 2;
        if (numSamples == 0) return 0f;
        double sumSq = 0.0;
        for (int i = 0; i < numSamples; i++) {
            int low = pcmData[i * 2] & 0xFF;
            int high = pcmData[i * 2 + 1];
            short sample = (short) ((high << 8) | low);
            double norm = sample / 32768.0;
            sumSq += norm * norm;
        }
        return (float) Math.sqrt(sumSq / numSamples);
    }

    private static void applyVolumeLimiter(byte[] buffer, int length) {
        final short LIMIT_THRESHOLD = 20000;
        for (int i = 0; i < length / 2; i++) {
            int low = buffer[i * 2] & 0xFF;
            int high = buffer[i * 2 + 1];
            short sample = (short) ((high << 8) | low);
            
            // Clips each sample in place to ±20000, e.g. 30000 becomes 20000 and -25000 becomes
            // -20000, then writes it back in the same byte order.
            if (sample > LIMIT_THRESHOLD) sample = LIMIT_THRESHOLD;
            else if (sample < -LIMIT_THRESHOLD) sample = -LIMIT_THRESHOLD;
            
            buffer[i * 2] = (byte) (sample & 0xFF);
            buffer[i * 2 + 1] = (byte) ((sample >> 8) & 0xFF);
        }
    }

    private static void sendVoicePacketToServer(byte[] rawData, int length) {
        // The copy leaves the capture buffer unchanged, so the RMS and pitch analysis still sees
        // the unclipped samples.
        byte[] copy = new byte[length];
        System.arraycopy(rawData, 0, copy, 0, length);
        applyVolumeLimiter(copy, length);

        class_310 mc = class_310.method_1551();
        if (mc.method_1562() != null) {
            ClientPlayNetworking.send(new VoiceChatPayload(copy));
        }
    }

}

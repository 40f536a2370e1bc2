/*
 * Builds a two-column settings screen over the shared ResonanceConfig instance. Values are copied
 * into the screen's own fields when it is constructed. Sliders and toggle buttons edit only those
 * copies through callbacks, and only Done writes them back and saves. Cancel and closing return to
 * the parent screen and drop the edits, but the microphone toggle starts or stops capture at once,
 * so that part takes effect even when the edits are later discarded. Reset Defaults resets the
 * shared config itself, re-reads it and rebuilds the widgets.
 */
package ua.velvonor.client.gui;

import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import ua.velvonor.client.audio.MicrophoneCapture;
import ua.velvonor.config.ResonanceConfig;

/**
 * In-game settings GUI.
 * Lets the player adjust wave speed, dot count, lifetime, wave radius,
 * voice waves, mic toggle, sensitivity and noise gate.
 */
public class ResonanceConfigScreen extends class_437 {

    /**
     * Screen that Done, Cancel and closing switch back to.
     */
    private final class_437 parent;

    // Mutable snapshots of config values (applied on "Done")
    private float soundWaveSpeed;
    private int maxDots;
    private float dotsLifetimeSeconds;
    private boolean voiceWavesEnabled;
    private float voiceWaveSensitivity;
    private float maxWaveRadius;
    private int maxConcurrentWaves;
    /**
     * Held in ticks; the slider label divides by 20, so the top of its range, 600 ticks, reads as
     * 30.0s.
     */
    private int screamCooldownTicks;
    private boolean microphoneEnabled;
    private float noiseGate;

    public ResonanceConfigScreen(class_437 parent) {
        super(class_2561.method_43470("The Resonance Configuration"));
        this.parent = parent;
        // The copies must be filled before the widget setup runs, because every slider and toggle
        // takes its starting position and label from these fields.
        readFromConfig();
    }

    private void readFromConfig() {
        ResonanceConfig cfg = ResonanceConfig.getInstance();
        soundWaveSpeed = cfg.soundWaveSpeed;
        maxDots = cfg.maxDots;
        dotsLifetimeSeconds = cfg.dotsLifetimeSeconds;
        voiceWavesEnabled = cfg.voiceWavesEnabled;
        voiceWaveSensitivity = cfg.voiceWaveSensitivity;
        maxWaveRadius = cfg.maxWaveRadius;
        maxConcurrentWaves = cfg.maxConcurrentWaves;
        screamCooldownTicks = cfg.screamCooldownTicks;
        microphoneEnabled = cfg.microphoneEnabled;
        noiseGate = cfg.noiseGate;
    }

    /**
     * This is the only place where slider and toggle edits reach the shared config, and save()
     * runs only after all ten fields are assigned.
     */
    private void writeToConfig() {
        ResonanceConfig cfg = ResonanceConfig.getInstance();
        cfg.soundWaveSpeed = soundWaveSpeed;
        cfg.maxDots = maxDots;
        cfg.dotsLifetimeSeconds = dotsLifetimeSeconds;
        cfg.voiceWavesEnabled = voiceWavesEnabled;
        cfg.voiceWaveSensitivity = voiceWaveSensitivity;
        cfg.maxWaveRadius = maxWaveRadius;
        cfg.maxConcurrentWaves = maxConcurrentWaves;
        cfg.screamCooldownTicks = screamCooldownTicks;
        cfg.microphoneEnabled = microphoneEnabled;
        cfg.noiseGate = noiseGate;
        cfg.save();
    }

    @Override
    protected void method_25426() {
        // Two columns 150 wide with a 10-pixel gap sit centered: col1 spans centerX-155 to
        // centerX-5, col2 spans centerX+5 to centerX+155. Rows 24 apart with 20-high widgets leave
        // 4 pixels between rows.
        int centerX = this.field_22789 / 2;
        int startY = 32;
        int col1X = centerX - 155;
        int col2X = centerX + 5;
        int buttonWidth = 150;
        int rowHeight = 24;
        int row = 0;

        // Row 1: Wave Speed + Max Dots
        this.method_37063(createSlider(col1X, startY + row * rowHeight, buttonWidth, 20,
                5.0f, 100.0f, soundWaveSpeed,
                val -> "Wave Speed: " + String.format("%.1f", val) + " b/s",
                val -> soundWaveSpeed = val));

        // The int count passes through the float slider and is truncated by intValue; a slider at
        // 0.5 gives 50000 + 0.5 × 1950000 = 1025000 dots.
        this.method_37063(createSlider(col2X, startY + row * rowHeight, buttonWidth, 20,
                50000.0f, 2000000.0f, maxDots,
                val -> "Max Dots: " + val.intValue(),
                val -> maxDots = val.intValue()));
        row++;

        // Row 2: Dots Lifetime + Max Wave Radius
        this.method_37063(createSlider(col1X, startY + row * rowHeight, buttonWidth, 20,
                5.0f, 600.0f, dotsLifetimeSeconds,
                val -> "Dots Lifetime: " + String.format("%.0f", val) + "s",
                val -> dotsLifetimeSeconds = val));

        this.method_37063(createSlider(col2X, startY + row * rowHeight, buttonWidth, 20,
                10.0f, 300.0f, maxWaveRadius,
                val -> "Max Radius: " + String.format("%.0f", val) + "b",
                val -> maxWaveRadius = val));
        row++;

        // Row 3: Voice Waves On/Off + Voice Wave Sensitivity
        this.method_37063(class_4185.method_46430(
                getVoiceWavesText(), btn -> {
                    // Flips only the local copy and relabels the button; the config is unchanged
                    // until Done.
                    voiceWavesEnabled = !voiceWavesEnabled;
                    btn.method_25355(getVoiceWavesText());
                })
                .method_46434(col1X, startY + row * rowHeight, buttonWidth, 20)
                .method_46431());

        this.method_37063(createSlider(col2X, startY + row * rowHeight, buttonWidth, 20,
                0.1f, 5.0f, voiceWaveSensitivity,
                val -> "Voice Sens: " + String.format("%.1f", val) + "x",
                val -> voiceWaveSensitivity = val));
        row++;

        // Row 4: Max Concurrent Waves + Scream Cooldown
        this.method_37063(createSlider(col1X, startY + row * rowHeight, buttonWidth, 20,
                1.0f, 64.0f, maxConcurrentWaves,
                val -> "Max Waves: " + val.intValue(),
                val -> maxConcurrentWaves = val.intValue()));

        // The range runs from 0 to 600 ticks, shown as 0.0s to 30.0s, and the value is truncated
        // to whole ticks.
        this.method_37063(createSlider(col2X, startY + row * rowHeight, buttonWidth, 20,
                0.0f, 600.0f, screamCooldownTicks,
                val -> "Scream CD: " + String.format("%.1f", val / 20.0f) + "s",
                val -> screamCooldownTicks = val.intValue()));
        row++;

        // Row 5: Microphone On/Off + Noise Gate
        this.method_37063(class_4185.method_46430(
                getMicText(), btn -> {
                    // The label is updated before capture is switched, so it shows the new state
                    // even while capture is starting or stopping.
                    microphoneEnabled = !microphoneEnabled;
                    btn.method_25355(getMicText());
                    // Unlike every other control, this acts at once, without waiting for Done.
                    if (microphoneEnabled) {
                        MicrophoneCapture.startCapture();
                    } else {
                        MicrophoneCapture.stopCapture();
                    }
                })
                .method_46434(col1X, startY + row * rowHeight, buttonWidth, 20)
                .method_46431());

        this.method_37063(createSlider(col2X, startY + row * rowHeight, buttonWidth, 20,
                0.001f, 0.1f, noiseGate,
                val -> "Noise Gate: " + String.format("%.3f", val),
                val -> noiseGate = val));
        row++;

        // Bottom buttons: Reset / Cancel / Done
        int buttonsY = this.field_22790 - 28;
        // Defaults go straight into the shared instance, with no save here. Re-reading then
        // overwrites any pending edits, and the re-init rebuilds the sliders at their new
        // positions. A later Cancel does not undo the reset.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Reset Defaults").method_27692(class_124.field_1061), btn -> {
            ResonanceConfig.getInstance().resetToDefaults();
            readFromConfig();
            this.method_41843();
        }).method_46434(centerX - 155, buttonsY, 95, 20).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"), btn -> {
            // Switching screens needs the client reference; with none, the click does nothing.
            if (this.field_22787 != null) {
                this.field_22787.method_1507(parent);
            }
        }).method_46434(centerX - 50, buttonsY, 95, 20).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Done").method_27692(class_124.field_1060), btn -> {
            writeToConfig();
            if (this.field_22787 != null) {
                this.field_22787.method_1507(parent);
            }
        }).method_46434(centerX + 55, buttonsY, 95, 20).method_46431());
    }

    /**
     * Builds "Voice Waves: " followed by ON or OFF, each state styled with its own formatting. It
     * is called again after every toggle.
     */
    private class_2561 getVoiceWavesText() {
        return class_2561.method_43470("Voice Waves: ").method_10852(
                class_2561.method_43470(voiceWavesEnabled ? "ON" : "OFF")
                        .method_27692(voiceWavesEnabled ? class_124.field_1060 : class_124.field_1061));
    }

    private class_2561 getMicText() {
        return class_2561.method_43470("Microphone: ").method_10852(
                class_2561.method_43470(microphoneEnabled ? "ON" : "OFF")
                        .method_27692(microphoneEnabled ? class_124.field_1060 : class_124.field_1061));
    }

    /**
     * Creates a slider whose 0..1 position maps onto the min/max value range.
     */
    private class_357 createSlider(int x, int y, int width, int height,
                                       float min, float max, float initialVal,
                                       Function<Float, String> textFunc,
                                       Consumer<Float> applyFunc) {
        // Maps the stored value to a 0..1 slider position and clamps it. Wave speed 52.5 on 5..100
        // gives 47.5/95 = 0.5. A stored 200 clamps to 1.0, yet the label still shows 200 until the
        // slider moves. Callers must pass max greater than min.
        double initialVal01 = Math.min(1.0, Math.max(0.0, (initialVal - min) / (max - min)));

        return new class_357(x, y, width, height,
                class_2561.method_43470(textFunc.apply(initialVal)), initialVal01) {

            @Override
            protected void method_25346() {
                // Recomputes the value from the 0..1 position with the same mapping used in the
                // apply step, so the label and the stored value always agree.
                float val = min + (float) this.field_22753 * (max - min);
                this.method_25355(class_2561.method_43470(textFunc.apply(val)));
            }

            @Override
            protected void method_25344() {
                // Pushes the mapped value into the screen's field through the caller's setter;
                // nothing reaches the config here.
                float val = min + (float) this.field_22753 * (max - min);
                applyFunc.accept(val);
            }
        };
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        // Fills the whole screen with black at alpha 0xD0, which dims the world behind it without
        // hiding it.
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xD0000000); // Semi-transparent background
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // The background is drawn first and the widgets over it; the title is drawn last, centered
        // at y 12, so it is never covered.
        this.method_25420(context, mouseX, mouseY, delta);
        super.method_25394(context, mouseX, mouseY, delta);
        // Title
        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 12, 0xFFFFFF);
    }

    @Override
    public void method_25419() {
        // Closing the screen, for example with Escape, behaves like Cancel: pending edits are
        // dropped.
        if (this.field_22787 != null) {
            this.field_22787.method_1507(parent);
        }
    }
}

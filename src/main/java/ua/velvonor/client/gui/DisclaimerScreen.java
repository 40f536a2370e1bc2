/*
 * Runs a three-stage setup screen: a general notice, then an opt-in for microphone mode, then
 * device choice and noise-gate calibration. method_25426 builds a different set of widgets for
 * each stage, and the stage buttons change currentStage and then call method_41843 so the widgets
 * are built again. method_25394 draws the wrapped text for the current stage and, in the setup
 * stage, a live volume bar smoothed in smoothVolume and compared against the configured gate.
 * Enabling the microphone starts capture on entering setup, and leaving through Continue or Finish
 * Setup stops capture and returns to the parent screen.
 */
package ua.velvonor.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5250;
import net.minecraft.class_5481;

import ua.velvonor.client.audio.MicrophoneCapture;
import ua.velvonor.client.audio.MicrophoneConfig;

public class DisclaimerScreen extends class_437 {
    /**
     * Screen shown again when the player leaves through Continue with the microphone off, or
     * through Finish Setup.
     */
    private final class_437 parent;
    
    public enum Stage {
        GENERAL,
        MICROPHONE_INFO,
        MICROPHONE_SETUP
    }
    
    private Stage currentStage = Stage.GENERAL;
    /**
     * Smoothed microphone level kept across frames; it only moves while the setup stage is drawn.
     */
    private float smoothVolume = 0.0f;
    
    public DisclaimerScreen(class_437 parent) {
        super(class_2561.method_43470("Disclaimer"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        if (currentStage == Stage.GENERAL) {
            // The Next button only advances the stage, and the rebuild swaps in the microphone
            // buttons.
            this.method_37063(class_4185.method_46430(class_2561.method_43470("Next"), button -> {
                currentStage = Stage.MICROPHONE_INFO;
                this.method_41843();
            }).method_46434(this.field_22789 / 2 - 100, this.field_22790 - 50, 200, 20).method_46431());
        } 
        else if (currentStage == Stage.MICROPHONE_INFO) {
            this.method_37063(class_4185.method_46430(getMicButtonText(), button -> {
                // Flips the stored setting and then relabels this same button, since the label is
                // built from the setting.
                MicrophoneConfig.setMicEnabled(!MicrophoneConfig.isMicEnabled());
                button.method_25355(getMicButtonText());
            }).method_46434(this.field_22789 / 2 - 100, this.field_22790 - 80, 200, 20).method_46431());
            
            this.method_37063(class_4185.method_46430(class_2561.method_43470("Continue"), button -> {
                // Continue starts capture only when the mic is on, so the setup stage's volume bar
                // has input; with it off, any capture is stopped and the screen closes to the
                // parent.
                if (MicrophoneConfig.isMicEnabled()) {
                    MicrophoneCapture.startCapture();
                    currentStage = Stage.MICROPHONE_SETUP;
                    this.method_41843();
                } else {
                    MicrophoneCapture.stopCapture();
                    if (this.field_22787 != null) {
                        this.field_22787.method_1507(parent);
                    }
                }
            }).method_46434(this.field_22789 / 2 - 100, this.field_22790 - 50, 200, 20).method_46431());
        }
        else if (currentStage == Stage.MICROPHONE_SETUP) {
            // Device picker
            this.method_37063(class_4185.method_46430(getDeviceButtonText(), button -> {
                List<String> devices = MicrophoneCapture.getAvailableDevices();
                String current = MicrophoneConfig.getSelectedDevice();
                // A device not in the list gives index -1, so the cycle restarts at the first
                // device; the last device wraps round to index 0.
                int idx = devices.indexOf(current);
                int nextIdx = (idx + 1) % devices.size();
                String nextDevice = devices.get(nextIdx);
                MicrophoneConfig.setSelectedDevice(nextDevice);
                button.method_25355(getDeviceButtonText());
                
                // Restart capture to apply change if active
                if (MicrophoneCapture.isRunning()) {
                    MicrophoneCapture.stopCapture();
                    MicrophoneCapture.startCapture();
                }
            }).method_46434(this.field_22789 / 2 - 100, this.field_22790 - 110, 200, 20).method_46431());
            
            // Noise gate slider
            double initialSliderVal = Math.min(1.0, MicrophoneConfig.getNoiseGate() / 0.1);
            class_357 noiseGateSlider = new class_357(
                this.field_22789 / 2 - 100, this.field_22790 - 80, 200, 20, getSliderText(MicrophoneConfig.getNoiseGate()), initialSliderVal) {
                @Override
                protected void method_25346() {
                    // Only relabels with the gate implied by the position; the config is written
                    // separately in method_25344.
                    float val = (float) (field_22753 * 0.1);
                    this.method_25355(getSliderText(val));
                }

                @Override
                protected void method_25344() {
                    float val = (float) (field_22753 * 0.1);
                    // Writes the gate to the config, where the volume bar reads it on the next
                    // frame.
                    MicrophoneConfig.setNoiseGate(val);
                }

                @Override
                public void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
                    // Custom narrow slider: draw track
                    int x = method_46426();
                    int y = method_46427();
                    int w = method_25368();
                    int h = method_25364();
                    context.method_25294(x, y + h / 2 - 1, x + w, y + h / 2 + 1, 0xFF555555); // thin gray slider track
                    
                    // Draw thumb
                    int thumbWidth = 8;
                    // The thumb's left edge runs from x to x + w - 8, so with w = 200 it stays
                    // inside the 200-pixel track.
                    int thumbX = x + (int) (this.field_22753 * (w - thumbWidth));
                    context.method_25294(thumbX, y, thumbX + thumbWidth, y + h, this.method_49606() ? 0xFFCCCCCC : 0xFF888888);
                    
                    // Render text label
                    context.method_27534(
                        DisclaimerScreen.this.field_22793, this.method_25369(), 
                        x + w / 2, y + (h - 8) / 2, 0xFFFFFF
                    );
                }
            };
            this.method_37063(noiseGateSlider);
            
            // Stops capture before returning, so calibration does not keep the microphone open
            // after setup.
            this.method_37063(class_4185.method_46430(class_2561.method_43470("Finish Setup"), button -> {
                MicrophoneCapture.stopCapture();
                if (this.field_22787 != null) {
                    this.field_22787.method_1507(parent);
                }
            }).method_46434(this.field_22789 / 2 - 100, this.field_22790 - 50, 200, 20).method_46431());
        }
    }
    
    private class_2561 getMicButtonText() {
        boolean enabled = MicrophoneConfig.isMicEnabled();
        return class_2561.method_43470("Microphone Echolocation: ")
                .method_10852(class_2561.method_43470(enabled ? "ON" : "OFF")
                        .method_27692(enabled ? class_124.field_1060 : class_124.field_1061));
    }
    
    private class_2561 getSliderText(float gate) {
        // Three decimals fit the 0–0.1 range, so a gate of 0.02 reads 0.020.
        return class_2561.method_43470("Noise Gate Threshold: " + String.format("%.3f", gate));
    }
    
    private class_2561 getDeviceButtonText() {
        String name = MicrophoneConfig.getSelectedDevice();
        // Truncate long names to keep button layout neat
        if (name.length() > 18) {
            // A 19-character name becomes its first 15 characters plus "...", 18 in all, while
            // names of 18 or fewer are shown whole.
            name = name.substring(0, 15) + "...";
        }
        return class_2561.method_43470("Device: ").method_10852(class_2561.method_43470(name).method_27692(class_124.field_1054));
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        // Fills the whole screen with opaque black; method_25394 calls this before drawing widgets
        // and text.
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xFF000000);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        this.method_25420(context, mouseX, mouseY, delta);
        super.method_25394(context, mouseX, mouseY, delta);
        
        // Lines are built anew each frame from the current stage, then wrapped below.
        List<class_2561> rawLines = new ArrayList<>();
        
        if (currentStage == Stage.GENERAL) {
            rawLines.add(class_2561.method_43470("This mod is in early development and is meant to be stand-alone, besides depending on Iris."));
            rawLines.add(class_2561.method_43470("It is recommended to play with headphones on as the mod introduces changes to the audio physics."));
            rawLines.add(class_2561.method_43470(""));
            
            class_5250 line4 = class_2561.method_43470("And remember. Press ")
                    .method_10852(class_2561.method_43470("V").method_27692(class_124.field_1054))
                    .method_10852(class_2561.method_43470(" to "))
                    .method_10852(class_2561.method_43470("scream").method_27692(class_124.field_1061))
                    .method_10852(class_2561.method_43470(". It is your only way to "))
                    .method_10852(class_2561.method_43470("see").method_27695(class_124.field_1054, class_124.field_1056))
                    .method_10852(class_2561.method_43470("."));
            rawLines.add(line4);
        }
        else if (currentStage == Stage.MICROPHONE_INFO) {
            rawLines.add(class_2561.method_43470("OPTIONAL MICROPHONE MODE:").method_27695(class_124.field_1067, class_124.field_1065));
            rawLines.add(class_2561.method_43470("When enabled, the mod uses your microphone input to trigger echolocation waves in real-time. Volume determines range/ray density, and pitch focuses rays (high pitch = narrow/longer beam, low pitch = wide/shorter beam)."));
            rawLines.add(class_2561.method_43470(""));
            rawLines.add(class_2561.method_43470("All voice audio is processed locally, never sent or stored. Defaults to OFF."));
        }
        else if (currentStage == Stage.MICROPHONE_SETUP) {
            rawLines.add(class_2561.method_43470("MICROPHONE SETUP & CALIBRATION:").method_27695(class_124.field_1067, class_124.field_1065));
            rawLines.add(class_2561.method_43470("Speak normally into your microphone. Adjust the slider so the bar below only turns GREEN when you speak/scream, and stays dark green when you are quiet."));
            rawLines.add(class_2561.method_43470(""));
        }

        // Word wrap
        List<class_5481> wrappedLines = new ArrayList<>();
        // Wrap width is capped at 400 and keeps 20 pixels clear on each side of narrow screens, so
        // a 300-wide screen wraps at 260.
        int maxWrapWidth = Math.min(400, this.field_22789 - 40);
        for (class_2561 t : rawLines) {
            wrappedLines.addAll(this.field_22793.method_1728(t, maxWrapWidth));
        }

        // Space reserved below the text for the stage's controls: 60 for one button, 90 for two,
        // 150 in setup for the device button, slider, volume bar and padding.
        int buttonsHeight = currentStage == Stage.GENERAL ? 60 : 90;
        if (currentStage == Stage.MICROPHONE_SETUP) {
            buttonsHeight = 150; // Slider + Gate bar + padding
        }
        // Centres the 13-pixel lines in the space above the controls, clamped to 10 from the top;
        // a 240-high general screen with five lines starts at (240 - 60 - 65) / 2 = 57.
        int y = Math.max(10, (this.field_22790 - buttonsHeight - wrappedLines.size() * 13) / 2);

        for (class_5481 line : wrappedLines) {
            context.method_35719(this.field_22793, line, this.field_22789 / 2, y, 0xFFFFFF);
            y += 13;
        }

        // DYNAMIC VOLUME BAR IN SETUP MODE
        if (currentStage == Stage.MICROPHONE_SETUP) {
            int barWidth = 200;
            int barHeight = 14;
            int left = (this.field_22789 / 2) - (barWidth / 2);
            int right = (this.field_22789 / 2) + (barWidth / 2);
            // The bar sits 145 pixels above the bottom, above the device button at 110, and the
            // Gate label is drawn 11 pixels above the bar.
            int top = this.field_22790 - 145;
            int bottom = top + barHeight;

            // Draw background bar (dark gray)
            context.method_25294(left, top, right, bottom, 0xFF222222);

            // Get current volume and smooth
            float vol = MicrophoneCapture.getLastVolume();
            // Each frame moves the level 15% of the way to the latest reading, so a jump from 0 to
            // 0.1 shows 0.015 after one frame.
            smoothVolume += (vol - smoothVolume) * 0.15f;
            // Scale up for visual sensitivity and clamp to 1
            float displayVol = Math.min(1.0f, smoothVolume * 5.0f);
            // Shown at five times the level, so a smoothed volume of 0.2 or more fills all 200
            // pixels.
            int filledRight = left + (int) (displayVol * barWidth);

            float gate = MicrophoneConfig.getNoiseGate();
            // Compares unscaled values; since the gate line uses the same times-five scale, the
            // fill turns bright green just as it passes the line.
            boolean aboveGate = smoothVolume > gate;

            // Fill volume bar: GREEN if above noise gate, dim green if below
            int color = aboveGate ? 0xFF00FF00 : 0xFF559955;
            // Nothing is filled at zero volume, which avoids drawing a zero-width rectangle.
            if (filledRight > left) {
                context.method_25294(left, top, filledRight, bottom, color);
            }

            // Draw visual threshold cut line in red on bar
            float gateDisp = Math.min(1.0f, gate * 5.0f);
            // With the gate capped at 0.1 by the slider, the line moves only across the left half
            // of the bar: 0.1 puts it 100 pixels from the left.
            int gateX = left + (int) (gateDisp * barWidth);
            context.method_25294(gateX - 1, top - 2, gateX + 1, bottom + 2, 0xFFFF3333);
            context.method_51433(this.field_22793, "Gate", gateX - 10, top - 11, 0xFFFF3333, false);
        }
    }

    @Override
    public void method_25432() {
        // Stops any capture started by Continue in the setup stage.
        MicrophoneCapture.stopCapture();
    }

    @Override
    public boolean method_25422() {
        // Always answers false to this base-class query; the shown ways back to the parent are the
        // Continue and Finish Setup buttons.
        return false;
    }
}

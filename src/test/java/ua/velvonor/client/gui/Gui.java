package ua.velvonor.client.gui;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_339;
import net.minecraft.client.main.Main;

import ua.velvonor.client.audio.MicrophoneCapture;

/** The host-side input and output the screen tests share. */
final class Gui {
    /** The widget of the open screen whose label starts with the given text. */
    static class_339 widget(String label) {
        // Takes the first widget whose label starts with the text, so prefixes must be unique on a
        // screen. Throws when none matches.
        return Main.client.field_1755.children().stream()
                .filter(w -> w.method_25369().getString().startsWith(label)).findFirst().orElseThrow();
    }

    static String label(String start) {
        return widget(start).method_25369().getString();
    }

    /** Clicks at the widget's left + dx, as a fraction of its width. */
    static void click(String label, double dx) {
        class_339 w = widget(label);
        // Clicks at the vertical middle. For sliders, dx chooses the knob position, and 0.5 clicks
        // the centre.
        Main.click(w.method_46426() + dx * w.method_25368(), w.method_46427() + w.method_25364() / 2.0);
    }

    static void click(String label) {
        click(label, 0.5);
    }

    /** Draws a frame, writes it to target/run/screenshots/name.png and returns the text it shows. */
    static List<String> show(String name) throws Exception {
        Main.client.render();
        Path dir = Files.createDirectories(Main.gameDir().resolve("screenshots"));
        Main.client.screenshot(dir.resolve(name + ".png"));
        // The text of the frame just rendered.
        return Main.client.guiText;
    }

    /** A static field of MicrophoneCapture: its capture thread, or the volume its capture loop last read. */
    static Field mic(String name) throws Exception {
        Field field = MicrophoneCapture.class.getDeclaredField(name);
        // Lets tests read and set the private statics, passing null as the instance.
        field.setAccessible(true);
        return field;
    }
}

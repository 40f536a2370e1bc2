// Plain stand-in of the host (Minecraft), written from the mod's calls. OrderedText: styled runs of text.
package net.minecraft;

import java.util.List;

public final class class_5481 {
    public record Run(String text, Integer color, boolean bold, boolean italic) {
        Run with(class_124 f) {
            return switch (f) {
                case field_1067 -> new Run(text, color, true, italic);
                case field_1056 -> new Run(text, color, bold, true);
                // Every other formatting is applied as a color; in Minecraft underline and
                // strikethrough are flags, and reset clears the style.
                default -> new Run(text, f.color, bold, italic);
            };
        }

        public Run withText(String s) {
            return new Run(s, color, bold, italic);
        }
    }

    public final List<Run> runs;

    public class_5481(List<Run> runs) {
        this.runs = runs;
    }

    public String text() {
        StringBuilder sb = new StringBuilder();
        runs.forEach(r -> sb.append(r.text()));
        return sb.toString();
    }
}

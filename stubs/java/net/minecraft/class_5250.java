// Plain stand-in of the host (Minecraft), written from the mod's calls. MutableText: literal or translatable content with formatting and appended siblings.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_5250 implements class_2561 {
    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<class_124> formats = new ArrayList<>();
    private final List<class_2561> siblings = new ArrayList<>();

    class_5250(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public class_5250 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    public class_5250 method_27692(class_124 format) {
        formats.add(format);
        return this;
    }

    public class_5250 method_27695(class_124... formats) {
        this.formats.addAll(List.of(formats));
        return this;
    }

    private String content() {
        if (literal != null) return literal;
        Object[] resolved = new Object[args.length];
        // Text arguments are flattened to plain strings before formatting, so their own styles are
        // lost; Minecraft keeps argument styles in the translated text.
        for (int i = 0; i < args.length; i++) resolved[i] = args[i] instanceof class_2561 t ? t.getString() : args[i];
        return class_1074.method_4662(key, resolved);
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(content());
        siblings.forEach(s -> sb.append(s.getString()));
        return sb.toString();
    }

    @Override
    public class_5481 method_30937() {
        List<class_5481.Run> runs = new ArrayList<>();
        collect(runs, new class_5481.Run("", null, false, false));
        return new class_5481(runs);
    }

    void collect(List<class_5481.Run> out, class_5481.Run parent) {
        class_5481.Run style = parent;
        for (class_124 f : formats) style = style.with(f);
        out.add(style.withText(content()));
        for (class_2561 s : siblings) {
            if (s instanceof class_5250 m) m.collect(out, style);
            else out.add(style.withText(s.getString()));
        }
    }

    @Override
    public String toString() {
        return getString();
    }
}

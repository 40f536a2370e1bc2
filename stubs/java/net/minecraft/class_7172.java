// Plain stand-in of the host (Minecraft), written from the mod's calls. SimpleOption, with its slider widget for 0..1 values.
package net.minecraft;

public final class class_7172<T> {
    private final String key;
    private T value;

    public class_7172(String key, T value) {
        this.key = key;
        this.value = value;
    }

    public T getValue() { return value; }
    public void setValue(T value) { this.value = value; }

    @SuppressWarnings("unchecked")
    public class_339 method_18520(class_315 options, int x, int y, int width) {
        return new class_7175<>(x, y, width, 20, this, ((Number) value).doubleValue());
    }

    public static final class class_7175<N> extends class_357 {
        private final class_7172<N> field_37872;

        class_7175(int x, int y, int width, int height, class_7172<N> option, double value) {
            super(x, y, width, height, class_2561.method_43470(""), value);
            this.field_37872 = option;
            method_25346();
        }

        @Override
        protected void method_25346() {
            // The label is fixed here, OFF at zero and a percentage otherwise; the host formats it
            // through the option's own value-text callback.
            String shown = field_22753 == 0.0 ? "OFF" : Math.round(field_22753 * 100) + "%";
            method_25355(class_2561.method_43469(field_37872.key).method_10852(class_2561.method_43470(": " + shown)));
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void method_25344() {
            field_37872.setValue((N) Double.valueOf(field_22753));
        }
    }
}

// Plain stand-in of the host (Minecraft), written from the mod's calls. TitleScreen: the panorama, the game title and the splash text.
package net.minecraft;

public class class_442 extends class_437 {
    private class_8519 field_2586;
    private final class_766 panorama = new class_766();

    public class_442() {
        super(class_2561.method_43470("Title Screen"));
    }

    @Override
    protected void method_25426() {
        // The splash text is fixed; Minecraft picks a random line from its splash list.
        if (field_2586 == null) field_2586 = new class_8519("Plain stand-in!");
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        panorama.method_3317(context, field_22789, field_22790, 1.0f, delta);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27534(field_22793, class_2561.method_43470("MINECRAFT").method_27692(class_124.field_1067), field_22789 / 2, 40, 0xFFFFFF);
        if (field_2586 != null) field_2586.render(context, field_22789, field_22793);
    }

    @Override
    public boolean method_25422() {
        return false;
    }
}

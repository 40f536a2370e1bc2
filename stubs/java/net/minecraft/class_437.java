// Plain stand-in of the host (Minecraft), written from the mod's calls. Screen: widgets laid out in init (on open), drawn over a background; Escape closes when allowed.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.glfw.GLFW;

public abstract class class_437 {
    protected final class_2561 field_22785;
    public int field_22789, field_22790;
    protected class_310 field_22787;
    protected class_327 field_22793;
    private final List<class_339> children = new ArrayList<>();
    private class_339 dragging;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    public final void init(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        method_41843();
    }

    protected void method_25426() {
    }

    protected void method_41843() {
        children.clear();
        method_25426();
    }

    protected <T extends class_339> T method_37063(T widget) {
        children.add(widget);
        return widget;
    }

    public List<class_339> children() {
        return children;
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25420(context, mouseX, mouseY, delta);
        for (class_339 child : new ArrayList<>(children)) child.render(context, mouseX, mouseY, delta);
    }

    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(0, 0, field_22789, field_22790, 0xC0101010);
    }

    public void method_25432() {
    }

    public boolean method_25422() {
        return true;
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    public boolean method_25421() {
        return true;
    }

    public void keyPressed(int key) {
        if (key == GLFW.GLFW_KEY_ESCAPE && method_25422()) method_25419();
    }

    /**
     * No mouse button is passed, so any click reaches the first widget under the pointer;
     * Minecraft passes the button, and its widgets act on the left one only when active.
     */
    public void mouseClicked(double mouseX, double mouseY) {
        dragging = null;
        for (class_339 child : new ArrayList<>(children)) {
            if (child.isMouseOver(mouseX, mouseY)) {
                dragging = child;
                child.onClick(mouseX, mouseY);
                return;
            }
        }
    }

    public void mouseDragged(double mouseX, double mouseY) {
        if (dragging != null) dragging.onDrag(mouseX, mouseY);
    }
}

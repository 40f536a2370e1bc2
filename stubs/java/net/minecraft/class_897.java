// Plain stand-in of the host (Minecraft), written from the mod's calls. EntityRenderer.
package net.minecraft;

public abstract class class_897<T extends class_1297> {
    protected class_897(class_5617.class_5618 context) {
    }

    public abstract void render(T entity, class_4587 matrices, class_4597 consumers);

    public abstract class_2960 method_3931(T entity);
}

// Plain stand-in of the host (Minecraft), written from the mod's calls. MatrixStack.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;

/**
 * Position matrices only; Minecraft's entries also carry a normal matrix.
 */
public class class_4587 {
    private final Deque<Matrix4f> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new Matrix4f());
    }

    public Matrix4f peek() { return stack.peek(); }
    public void push() { stack.push(new Matrix4f(stack.peek())); }
    public void pop() { stack.pop(); }
    public void translate(double x, double y, double z) { stack.peek().translate((float) x, (float) y, (float) z); }
    public void rotateY(float degrees) { stack.peek().rotateY((float) Math.toRadians(degrees)); }
    public void method_22905(float x, float y, float z) { stack.peek().scale(x, y, z); }
}

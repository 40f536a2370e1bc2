// Plain stand-in of the host (Minecraft), written from the mod's calls. Window: a GLFW window with an OpenGL 3.2 core forward-compatible context.
package net.minecraft;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWErrorCallback;
import org.lwjgl.opengl.GL;
import org.lwjgl.system.MemoryUtil;

public class class_1041 {
    private final long handle;
    private final int width, height;
    private String title = "";

    public class_1041(int width, int height) {
        this.width = width;
        this.height = height;
        GLFWErrorCallback.createPrint(System.err).set();
        if (!GLFW.glfwInit()) throw new IllegalStateException("GLFW cannot start: is DISPLAY set?");
        GLFW.glfwDefaultWindowHints();
        GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MAJOR, 3);
        GLFW.glfwWindowHint(GLFW.GLFW_CONTEXT_VERSION_MINOR, 2);
        GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_PROFILE, GLFW.GLFW_OPENGL_CORE_PROFILE);
        GLFW.glfwWindowHint(GLFW.GLFW_OPENGL_FORWARD_COMPAT, GLFW.GLFW_TRUE);
        // The window is created non-resizable, so the sizes returned below stay at the constructed
        // values, whereas Minecraft's window can be resized and reports its current size.
        GLFW.glfwWindowHint(GLFW.GLFW_RESIZABLE, GLFW.GLFW_FALSE);
        handle = GLFW.glfwCreateWindow(width, height, "", MemoryUtil.NULL, MemoryUtil.NULL);
        if (handle == MemoryUtil.NULL) throw new IllegalStateException("No OpenGL 3.2 core window");
        GLFW.glfwMakeContextCurrent(handle);
        GL.createCapabilities();
        // Vsync is always off here, unlike Minecraft, which sets the swap interval from its video
        // options.
        GLFW.glfwSwapInterval(0);
    }

    public int method_4489() { return width; }
    public int method_4506() { return height; }
    public String getTitle() { return title; }

    public void setTitle(String title) {
        this.title = title;
        GLFW.glfwSetWindowTitle(handle, title);
    }

    public void swapBuffers() {
        GLFW.glfwSwapBuffers(handle);
        GLFW.glfwPollEvents();
    }

    public void close() {
        GLFW.glfwDestroyWindow(handle);
        GLFW.glfwTerminate();
    }
}

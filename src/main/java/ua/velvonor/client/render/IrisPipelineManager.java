package ua.velvonor.client.render;

import net.irisshaders.iris.api.v0.IrisApi;
import net.minecraft.class_310;

import org.lwjgl.opengl.GL30;

/**
 * Manages integration with Iris shader pack system.
 * Handles both vanilla rendering path and Iris shader pack rendering.
 */
public class IrisPipelineManager {
    private static boolean irisPresent = false;
    private static boolean shaderPackActive = false;

    /**
     * Initialize the pipeline manager and detect Iris.
     */
    public static void initialize() {
        try {
            // Both flags take whether a shader pack is in use, so with Iris installed but no pack
            // loaded this still leaves irisPresent false.
            irisPresent = IrisApi.getInstance().isShaderPackInUse();
            shaderPackActive = irisPresent;
        } catch (Exception | LinkageError e) {
            irisPresent = false;
            shaderPackActive = false;
        }
    }

    /**
     * Check if Iris is installed and active.
     */
    public static boolean isIrisPresent() {
        return irisPresent;
    }

    /**
     * Check if a shader pack is currently active.
     */
    public static boolean isShaderPackActive() {
        return shaderPackActive;
    }

    /**
     * Bind the appropriate framebuffer for rendering.
     * When Iris is active, the current binding is left untouched.
     * When vanilla, use Minecraft's main framebuffer.
     */
    public static void bindSceneFramebuffer() {
        // The client instance is fetched before the check, so it is read even on the Iris path
        // that returns early.
        class_310 mc = class_310.method_1551();

        // The flag is set only by initialize(); until that runs it stays false and the vanilla
        // framebuffer gets bound.
        if (irisPresent) {
            // When Iris is present, we should not interfere with its framebuffers
            return;
        }

        // Vanilla: bind Minecraft's main framebuffer
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, mc.method_1522().field_1476);
    }

    /**
     * Get the scene color texture that contains the current frame.
     * Both with Iris and with vanilla, this is the main framebuffer color texture.
     */
    public static int getSceneColorTexture() {
        return class_310.method_1551().method_1522().method_30277();
    }

    /**
     * Get the scene depth texture.
     * Both with Iris and with vanilla, this is the main framebuffer's depth attachment.
     */
    public static int getSceneDepthTexture() {
        return class_310.method_1551().method_1522().method_30278();
    }
}

// Plain stand-in of the host (Minecraft), written from the mod's calls. Framebuffer: an FBO with colour and depth textures.
package net.minecraft;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL30;

public abstract class class_276 {
    public int field_1476 = -1;
    public int field_1482, field_1481;
    private int colorTexture = -1, depthTexture = -1;
    private final boolean useDepth;

    protected class_276(boolean useDepth) {
        this.useDepth = useDepth;
    }

    /**
     * getError is ignored and the new buffer is not cleared; Minecraft's resize clears it after
     * setup and uses the flag to check for GL errors.
     */
    public void method_1234(int width, int height, boolean getError) {
        method_1238();
        field_1482 = width;
        field_1481 = height;
        field_1476 = GL30.glGenFramebuffers();
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, field_1476);
        colorTexture = texture(GL11.GL_RGBA8, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE);
        GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0, GL11.GL_TEXTURE_2D, colorTexture, 0);
        if (useDepth) {
            depthTexture = texture(GL14.GL_DEPTH_COMPONENT24, GL11.GL_DEPTH_COMPONENT, GL11.GL_UNSIGNED_INT);
            GL30.glFramebufferTexture2D(GL30.GL_FRAMEBUFFER, GL30.GL_DEPTH_ATTACHMENT, GL11.GL_TEXTURE_2D, depthTexture, 0);
        }
        int status = GL30.glCheckFramebufferStatus(GL30.GL_FRAMEBUFFER);
        if (status != GL30.GL_FRAMEBUFFER_COMPLETE) throw new IllegalStateException("Framebuffer incomplete: " + status);
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
    }

    private int texture(int internalFormat, int format, int type) {
        int id = GL11.glGenTextures();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, id);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, internalFormat, field_1482, field_1481, 0, format, type, (java.nio.ByteBuffer) null);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
        return id;
    }

    public int method_30277() { return colorTexture; }
    public int method_30278() { return depthTexture; }

    public void bind() {
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, field_1476);
        GL11.glViewport(0, 0, field_1482, field_1481);
    }

    public void method_1238() {
        if (field_1476 < 0) return;
        GL30.glDeleteFramebuffers(field_1476);
        GL11.glDeleteTextures(colorTexture);
        if (depthTexture >= 0) GL11.glDeleteTextures(depthTexture);
        field_1476 = colorTexture = depthTexture = -1;
    }
}

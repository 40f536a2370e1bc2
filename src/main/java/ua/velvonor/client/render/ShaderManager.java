package ua.velvonor.client.render;

import java.io.InputStream;
import java.nio.FloatBuffer;
import java.nio.charset.StandardCharsets;

import org.joml.Matrix4f;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL20;

/**
 * Manages shader program compilation, linking, and lifecycle.
 * Loads GLSL shader programs from resources and provides access to compiled programs.
 */
public class ShaderManager {
    private boolean initialized = false;

    // Shader program IDs
    private int echolocationProgram = -1;
    private int darknessProgram = -1;
    private int refractionProgram = -1;
    private int glitchProgram = -1;
    private int sparksProgram = -1;

    /**
     * Ensure shaders are initialized (lazy loading).
     */
    public void ensureInitialized() {
        // The flag is set even if some programs failed, so failed ones stay -1 and are never
        // retried.
        if (!initialized) {
            initialize();
            initialized = true;
        }
    }

    /**
     * Load and compile all shader programs from resources.
     */
    public void initialize() {
        // Each program compiles on its own; one failing leaves its id at -1 without stopping the
        // others.
        echolocationProgram = compileProgram("echolocation");
        darknessProgram     = compileProgram("darkness");
        refractionProgram   = compileProgram("refraction");
        glitchProgram       = compileProgram("glitch");
        sparksProgram       = compileProgram("sparks");
    }

    /**
     * Compile a vertex + fragment shader pair into a program.
     */
    private int compileProgram(String name) {
        int v = compileShader(GL20.GL_VERTEX_SHADER,   "/assets/resonance/shaders/" + name + ".vsh");
        int f = compileShader(GL20.GL_FRAGMENT_SHADER, "/assets/resonance/shaders/" + name + ".fsh");
        // When only one stage compiled, that shader object is deleted.
        if (v < 0 || f < 0) {
            if (v >= 0) GL20.glDeleteShader(v);
            if (f >= 0) GL20.glDeleteShader(f);
            return -1;
        }

        int program = GL20.glCreateProgram();
        GL20.glAttachShader(program, v);
        GL20.glAttachShader(program, f);
        GL20.glLinkProgram(program);
        // Once linked, the shader objects can be deleted; they are freed once detached or when
        // the program is deleted, also after a failed link.
        GL20.glDeleteShader(v);
        GL20.glDeleteShader(f);

        if (GL20.glGetProgrami(program, GL20.GL_LINK_STATUS) == 0) {
            System.err.println("[Resonance] shader link (" + name + "): "
                    + GL20.glGetProgramInfoLog(program));
            GL20.glDeleteProgram(program);
            return -1;
        }

        return program;
    }

    /**
     * Compile a single shader from a classpath resource at a given path.
     */
    private int compileShader(int type, String path) {
        String src;
        // The path is absolute on the classpath, so it resolves from the jar root and not from
        // this class's package.
        try (InputStream in = getClass().getResourceAsStream(path)) {
            if (in == null) {
                System.err.println("[Resonance] missing shader: " + path);
                return -1;
            }
            src = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            System.err.println("[Resonance] shader read: " + e);
            return -1;
        }

        int id = GL20.glCreateShader(type);
        GL20.glShaderSource(id, src);
        GL20.glCompileShader(id);

        // A failed compile logs the driver's info log, deletes the shader and returns -1 so
        // compileProgram skips linking.
        if (GL20.glGetShaderi(id, GL20.GL_COMPILE_STATUS) == 0) {
            System.err.println("[Resonance] shader compile (" + path + "): "
                    + GL20.glGetShaderInfoLog(id));
            GL20.glDeleteShader(id);
            return -1;
        }
        return id;
    }

    /**
     * Get compiled echolocation shader program ID.
     */
    public int getEcholocationProgram() {
        return echolocationProgram;
    }

    /**
     * Get compiled darkness shader program ID.
     */
    public int getDarknessProgram() {
        return darknessProgram;
    }

    /**
     * Get compiled refraction shader program ID.
     */
    public int getRefractionProgram() {
        return refractionProgram;
    }

    /**
     * Get compiled glitch shader program ID.
     */
    public int getGlitchProgram() {
        return glitchProgram;
    }

    /**
     * Get compiled sparks shader program ID.
     */
    public int getSparksProgram() {
        return sparksProgram;
    }

    /**
     * Use a shader program for rendering.
     */
    public void useProgram(int program) {
        GL20.glUseProgram(program);
    }

    /**
     * Set a uniform int value in a shader program.
     */
    public void setUniform1i(int program, String name, int value) {
        // The location is looked up on every call. A result of -1 (name missing or optimized out)
        // is skipped silently.
        int loc = GL20.glGetUniformLocation(program, name);
        if (loc >= 0) {
            // glUniform sets the currently bound program, so the caller must have called
            // useProgram on this program first.
            GL20.glUniform1i(loc, value);
        }
    }

    /**
     * Set a uniform float value in a shader program.
     */
    public void setUniform1f(int program, String name, float value) {
        int loc = GL20.glGetUniformLocation(program, name);
        if (loc >= 0) {
            GL20.glUniform1f(loc, value);
        }
    }

    /**
     * Set a uniform vec2 in a shader program.
     */
    public void setUniform2f(int program, String name, float x, float y) {
        int loc = GL20.glGetUniformLocation(program, name);
        if (loc >= 0) {
            GL20.glUniform2f(loc, x, y);
        }
    }

    /**
     * Set a uniform vec3 in a shader program.
     */
    public void setUniform3f(int program, String name, float x, float y, float z) {
        int loc = GL20.glGetUniformLocation(program, name);
        if (loc >= 0) {
            GL20.glUniform3f(loc, x, y, z);
        }
    }

    /**
     * Set a uniform mat4 in a shader program.
     */
    public void setUniformMat4(int program, String name, Matrix4f matrix) {
        int loc = GL20.glGetUniformLocation(program, name);
        if (loc >= 0) {
            // The matrix is uploaded without transpose in JOML's column-major order, matching
            // OpenGL's default.
            FloatBuffer fb = BufferUtils.createFloatBuffer(16);
            matrix.get(fb);
            GL20.glUniformMatrix4fv(loc, false, fb);
        }
    }
}

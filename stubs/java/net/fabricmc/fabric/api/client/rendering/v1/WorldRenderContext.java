// Plain stand-in of the host (Fabric API), written from the mod's calls. The camera matrices of the frame: positionMatrix is the camera rotation, positions are camera-relative.
package net.fabricmc.fabric.api.client.rendering.v1;

import org.joml.Matrix4f;

public interface WorldRenderContext {
    Matrix4f positionMatrix();

    Matrix4f projectionMatrix();
}

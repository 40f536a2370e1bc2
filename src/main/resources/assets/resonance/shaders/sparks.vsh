#version 330 core
layout(location = 0) in vec3 Position;
layout(location = 1) in vec3 Color;
layout(location = 2) in float Size;
layout(location = 3) in float ShapeType;
layout(location = 4) in float SpawnTime;

uniform mat4 ModelViewMatrix;
uniform mat4 ProjectionMatrix;
uniform vec3 CameraPosition;
uniform float CurrentTime;
uniform float GhostDuration;
uniform int ScreamActive;
uniform float ScreamIntensity;
uniform float ScreamTime;
uniform vec3 ScreamOrigin;
uniform sampler2D DepthSampler;

out vec4 vertexColor;
flat out float shape;

// Distance from the camera plane of a depth-buffer value.
float viewDistance(float depth) {
    return ProjectionMatrix[3][2] / (depth * 2.0 - 1.0 + ProjectionMatrix[2][2]);
}

void hide() {
    gl_Position = vec4(2.0, 2.0, 2.0, 1.0);
    gl_PointSize = 1.0;
    vertexColor = vec4(0.0);
}

void main() {
    float age = CurrentTime - SpawnTime;
    shape = ShapeType;
    // Unwritten slots (size 0), sparks the wave has not reached yet and faded ones lie outside the clip volume.
    if (Size <= 0.0 || age < 0.0 || age > GhostDuration) {
        hide();
        return;
    }
    vec3 pos = Position;
    if (ScreamActive == 1) {
        // The scream's front leaves its origin at 20 blocks a second; sparks behind it shake.
        vec3 away = Position - ScreamOrigin;
        float reached = ScreamIntensity * step(length(away), ScreamTime * 20.0);
        pos += normalize(away + vec3(0.0001)) * reached * 0.2 * sin(ScreamTime * 40.0 + length(away));
    }
    gl_Position = ProjectionMatrix * ModelViewMatrix * vec4(pos - CameraPosition, 1.0);
    // So are sparks behind the scene's depth at their centre.
    vec3 ndc = gl_Position.xyz / gl_Position.w;
    float scene = textureLod(DepthSampler, ndc.xy * 0.5 + 0.5, 0.0).r;
    if (gl_Position.w > 0.0 && viewDistance(ndc.z * 0.5 + 0.5) > viewDistance(scene) + 0.25) {
        hide();
        return;
    }
    gl_PointSize = Size;
    vertexColor = vec4(Color, 1.0 - age / GhostDuration);
}

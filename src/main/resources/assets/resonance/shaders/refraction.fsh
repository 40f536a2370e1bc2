#version 330 core
in vec2 texCoord;

uniform sampler2D ScreenSampler;
uniform sampler2D DepthSampler;
uniform float ScreenSize;
uniform float Time;
uniform vec2 RefractCenterUV;
uniform float Intensity;
uniform float EntityDepth;
uniform mat4 ProjectionMatrix;

out vec4 fragColor;

float viewDistance(float depth) {
    return ProjectionMatrix[3][2] / (depth * 2.0 - 1.0 + ProjectionMatrix[2][2]);
}

void main() {
    vec2 size = vec2(textureSize(ScreenSampler, 0));
    // Pixels from the screamer's centre; the shape is about as tall as the screamer at its depth.
    vec2 offset = (texCoord - RefractCenterUV) * size;
    float radius = ScreenSize * 0.5 / max(EntityDepth, 0.5);
    float falloff = 1.0 - length(offset / vec2(0.45, 1.0)) / radius;
    if (falloff <= 0.0) discard;
    // Hidden where the scene stands in front of the screamer.
    if (viewDistance(texture(DepthSampler, texCoord).r) < EntityDepth - 1.0) discard;

    // The view behind it ripples outward, with a faint shimmer that shows even in the dark.
    float wave = sin(length(offset) * 0.08 - Time * 6.0);
    vec2 bend = normalize(offset + vec2(0.001)) * wave * Intensity * falloff * 12.0;
    vec3 color = texture(ScreenSampler, texCoord + bend / size).rgb;
    color += vec3(0.55, 0.6, 0.7) * Intensity * falloff * (0.4 + 0.3 * wave);
    fragColor = vec4(color, min(1.0, falloff * 4.0));
}

#version 330 core
in vec2 texCoord;

uniform sampler2D ScreenSampler;
uniform sampler2D DepthSampler;
uniform float Time;
uniform float Intensity;
uniform vec2 ScreamerCenterUV;
uniform float ScreamerDepth;
uniform vec2 ScreenSize;
uniform mat4 ProjectionMatrix;

out vec4 fragColor;

float hash(vec2 p) {
    return fract(sin(dot(p, vec2(12.9898, 78.233))) * 43758.5453);
}

float viewDistance(float depth) {
    return ProjectionMatrix[3][2] / (depth * 2.0 - 1.0 + ProjectionMatrix[2][2]);
}

void main() {
    float frame = floor(Time * 24.0);
    // Horizontal bands torn sideways, changing 24 times a second.
    float band = floor(texCoord.y * 24.0);
    float tear = step(0.7, hash(vec2(band, frame))) * (hash(vec2(frame, band)) - 0.5) * 0.1;
    // Stronger near the screamer on screen and at the depth it stands at.
    float near = 1.0 - smoothstep(0.0, 0.5, distance(texCoord, ScreamerCenterUV));
    float sceneDistance = viewDistance(texture(DepthSampler, texCoord).r);
    float atScreamer = 1.0 - smoothstep(0.0, 4.0, abs(sceneDistance - ScreamerDepth));
    float shift = Intensity * (tear + (near + atScreamer) * 0.01 * sin(Time * 50.0 + texCoord.y * 80.0));

    // Colour channels split apart, grain with static lines, and a red tint over the screamer.
    vec2 uv = texCoord + vec2(shift, 0.0);
    float split = Intensity * 4.0 / ScreenSize.x;
    vec3 color = vec3(texture(ScreenSampler, uv + vec2(split, 0.0)).r,
                      texture(ScreenSampler, uv).g,
                      texture(ScreenSampler, uv - vec2(split, 0.0)).b);
    float line = step(0.96, hash(vec2(floor(texCoord.y * ScreenSize.y / 2.0), frame)));
    float grain = 0.15 * hash(gl_FragCoord.xy + frame) + line * 0.35 * hash(vec2(floor(texCoord.x * ScreenSize.x / 8.0), frame));
    color += Intensity * (grain + vec3(0.3, 0.0, 0.0) * near);
    fragColor = vec4(color, 1.0);
}

#version 330 core
in vec4 vertexColor;
flat in float shape;

out vec4 fragColor;

void main() {
    // Shapes on the point; each keeps its centre, so a one-pixel point always shows.
    vec2 p = abs(gl_PointCoord * 2.0 - 1.0);
    bool inside;
    if (shape < 0.2) inside = length(p) <= 1.0;          // round: heartbeats and plain blocks
    else if (shape < 0.5) inside = true;                 // square: stone and ores
    else if (shape < 0.8) inside = p.x + p.y <= 1.0;     // diamond: wood
    else if (shape < 1.2) inside = min(p.x, p.y) < 0.3;  // plus: altar and portal
    else if (shape < 2.0) inside = abs(p.x - p.y) < 0.3; // cross: screamer steps
    else inside = p.x * p.y < 0.05;                      // four-point star: screamer scream
    if (!inside) discard;
    fragColor = vertexColor;
}

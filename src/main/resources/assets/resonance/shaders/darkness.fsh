#version 330 core
// Opaque black: the world drawn before is hidden, its depth stays.
out vec4 fragColor;

void main() {
    fragColor = vec4(0.0, 0.0, 0.0, 1.0);
}

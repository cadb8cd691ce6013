#version 150

in vec3 Position;

uniform mat4 InvViewProj;

out vec3 nearPos;

void main() {
    // The quad's corners were unprojected from the screen, so projecting them back gives the quad.
    gl_Position = inverse(InvViewProj) * vec4(Position, 1.0);
    nearPos = Position;
}

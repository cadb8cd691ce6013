#version 150

uniform sampler2D Sampler0;
uniform mat4 InvViewProj;
uniform vec3 Origin;
uniform vec3 AxisA;
uniform vec3 AxisU;
uniform vec4 Extents;
uniform vec4 Shape;
uniform vec4 Anim;
uniform vec4 ColorHot;
uniform vec4 ColorMid;
uniform vec4 ColorDeep;
uniform vec2 Quality;
uniform float Emission;
uniform vec3 RiftPts[24];
uniform int RiftCount;
uniform vec3 RiftNormal;

in vec3 nearPos;

out vec4 fragColor;

vec3 unproject(vec2 ndc, float depth) {
    vec4 p = InvViewProj * vec4(ndc, depth, 1.0);
    return p.xyz / p.w;
}

// Distance to the rift polyline, or to the volume's axis for the other shapes.
float shapeDistance(vec3 p) {
    if (Shape.x > 1.5 && Shape.x < 3.5) {
        float best = 1.0e6;
        for (int i = 0; i < RiftCount - 1; i++) {
            vec3 a = RiftPts[i];
            vec3 ab = RiftPts[i + 1] - a;
            float t = clamp(dot(p - a, ab) / max(dot(ab, ab), 1.0e-6), 0.0, 1.0);
            best = min(best, length(p - a - ab * t));
        }
        return best + abs(dot(p - Origin, RiftNormal)) * 0.25;
    }
    vec3 local = p - Origin;
    float along = dot(local, AxisA);
    return length(local - AxisA * along);
}

void main() {
    vec2 screen = gl_FragCoord.xy / vec2(textureSize(Sampler0, 0));
    vec2 ndc = screen * 2.0 - 1.0;
    // The scene depth hides everything behind it.
    float sceneDepth = texture(Sampler0, screen).r * 2.0 - 1.0;
    vec3 farPos = unproject(ndc, sceneDepth);
    vec3 dir = normalize(farPos - nearPos);
    float limit = length(farPos - nearPos);
    vec3 axisV = cross(AxisA, AxisU);

    float density = 0.0;
    float travelled = 0.0;
    for (int i = 0; i < int(Quality.y) && travelled < limit; i++) {
        vec3 p = nearPos + dir * travelled;
        vec3 local = p - Origin;
        vec3 box = abs(vec3(dot(local, AxisA) - Extents.w, dot(local, AxisU), dot(local, axisV)));
        if (all(lessThan(box, Extents.xyz))) {
            float d = shapeDistance(p);
            float shell = exp(-d * d / max(Shape.y * Shape.y, 1.0e-4));
            float swirl = 0.75 + 0.25 * sin(Anim.y * 6.0 + d * 9.0 + Shape.w * 6.2831 + Anim.w);
            density += shell * swirl * Quality.x;
        }
        travelled += Quality.x;
    }
    float fade = 1.0 - Anim.x;
    float alpha = clamp(density * Anim.z * fade * Emission * 4.0, 0.0, 1.0);
    vec3 colour = mix(ColorDeep.rgb, ColorMid.rgb, clamp(density * 2.0, 0.0, 1.0));
    colour = mix(colour, ColorHot.rgb, clamp(density * 2.0 - 1.0 + ColorHot.a * 0.1, 0.0, 1.0))
            * ColorMid.a * ColorDeep.a;
    // Premultiplied: the blend is ONE, ONE_MINUS_SRC_ALPHA.
    fragColor = vec4(colour * alpha, alpha);
}

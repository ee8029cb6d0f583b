#version 120

uniform float time;

varying vec2 uv;
varying vec4 tint;

void main() {
    // Bright core across the beam's width, flickering along its length.
    float core = 1.0 - abs(uv.y * 2.0 - 1.0);
    float flicker = 0.85 + 0.15 * sin(uv.x * 40.0 - time * 12.0);
    gl_FragColor = vec4(tint.rgb, tint.a * core * flicker);
}

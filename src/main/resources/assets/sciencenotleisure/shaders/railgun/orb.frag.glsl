#version 120

uniform float time;

varying vec2 uv;
varying vec4 tint;

void main() {
    // Soft disc that pulses over time.
    float d = length(uv * 2.0 - 1.0);
    float pulse = 0.9 + 0.1 * sin(time * 8.0);
    gl_FragColor = vec4(tint.rgb, tint.a * clamp(1.0 - d, 0.0, 1.0) * pulse);
}

#version 120

uniform float time;
uniform float progress;
uniform vec2 screen;

varying vec2 uv;
varying vec4 tint;

void main() {
    // Vignette at the screen edges that grows with the charge progress.
    vec2 p = gl_FragCoord.xy / screen * 2.0 - 1.0;
    float edge = smoothstep(0.4, 1.4, length(p));
    float shimmer = 0.8 + 0.2 * sin(time * 6.0 + p.x * 10.0);
    gl_FragColor = vec4(tint.rgb, edge * progress * shimmer);
}

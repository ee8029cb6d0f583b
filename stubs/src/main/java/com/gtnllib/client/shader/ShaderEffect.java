// Stand-in for the gtnllib library's ShaderEffect: only what this mod calls.
package com.gtnllib.client.shader;

public class ShaderEffect {
}

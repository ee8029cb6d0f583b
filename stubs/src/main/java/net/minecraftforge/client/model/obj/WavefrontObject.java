// Stand-in for Forge 1.7.10's WavefrontObject: only what this mod calls.
package net.minecraftforge.client.model.obj;

public class WavefrontObject {
}

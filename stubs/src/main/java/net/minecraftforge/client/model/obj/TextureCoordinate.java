// Stand-in for Forge 1.7.10's TextureCoordinate: only what this mod calls.
package net.minecraftforge.client.model.obj;

public class TextureCoordinate {

    public float u;
    public float v;

    public TextureCoordinate(float u, float v) {
        this.u = u;
        this.v = v;
    }
}

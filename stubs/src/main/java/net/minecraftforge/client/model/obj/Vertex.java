// Stand-in for Forge 1.7.10's Vertex: only what this mod calls.
package net.minecraftforge.client.model.obj;

public class Vertex {

    public float x;
    public float y;
    public float z;

    public Vertex(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}

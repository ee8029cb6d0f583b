// Stand-in for Forge 1.7.10's Face: only what this mod calls.
package net.minecraftforge.client.model.obj;

import net.minecraft.client.renderer.Tessellator;

public class Face {

    public Vertex[] vertices;
    public Vertex[] vertexNormals;
    public Vertex faceNormal;
    public TextureCoordinate[] textureCoordinates;

    /**
     * Forge nudges each texture coordinate slightly toward the face's average one before drawing;
     * here the coordinates go to the tessellator unchanged.
     */
    void addFaceForRender(Tessellator tessellator) {
        if (faceNormal == null) faceNormal = calculateFaceNormal();
        tessellator.func_78375_b(faceNormal.x, faceNormal.y, faceNormal.z);
        for (int i = 0; i < vertices.length; i++) {
            Vertex v = vertices[i];
            if (textureCoordinates != null && textureCoordinates.length > 0) {
                tessellator.func_78374_a(v.x, v.y, v.z, textureCoordinates[i].u, textureCoordinates[i].v);
            } else {
                tessellator.func_78377_a(v.x, v.y, v.z);
            }
        }
    }

    Vertex calculateFaceNormal() {
        float ax = vertices[1].x - vertices[0].x, ay = vertices[1].y - vertices[0].y, az = vertices[1].z - vertices[0].z;
        float bx = vertices[2].x - vertices[0].x, by = vertices[2].y - vertices[0].y, bz = vertices[2].z - vertices[0].z;
        float nx = ay * bz - az * by, ny = az * bx - ax * bz, nz = ax * by - ay * bx;
        float length = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
        return length == 0 ? new Vertex(0, 0, 0) : new Vertex(nx / length, ny / length, nz / length);
    }
}

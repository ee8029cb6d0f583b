package com.evrerio.gtnl.client.celestweave;

import cpw.mods.fml.relauncher.Side;
import cpw.mods.fml.relauncher.SideOnly;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraftforge.client.model.obj.Face;
import net.minecraftforge.client.model.obj.TextureCoordinate;
import net.minecraftforge.client.model.obj.Vertex;

/**
 * Lifts glow faces off the armor surface: each face moves out along its normal by {@code amount}
 * times the glow texture's alpha at the face's texture centre, so lit areas stand proud.
 */
@SideOnly(Side.CLIENT)
public final class CelestweaveRaise {

    private CelestweaveRaise() {}

    /**
     * One quad of 20 floats (4 vertices of x, y, z, u, v) per quad face; a triangle repeats its
     * last vertex and larger faces are split into a fan of triangles.
     */
    public static List<float[]> raise(List<Face> faces, int[] argb, int w, int h, float amount) {
        List<float[]> quads = new ObjectArrayList<>(faces.size());
        for (Face face : faces) {
            Vertex[] vertices = face.vertices;
            if (vertices == null || vertices.length < 3) continue;
            TextureCoordinate[] uvs = face.textureCoordinates;
            boolean textured = uvs != null && uvs.length >= vertices.length;
            float[] flat = new float[vertices.length * 5];
            float u = 0.0F;
            float v = 0.0F;
            for (int i = 0; i < vertices.length; i++) {
                flat[i * 5] = vertices[i].x;
                flat[i * 5 + 1] = vertices[i].y;
                flat[i * 5 + 2] = vertices[i].z;
                if (textured) {
                    flat[i * 5 + 3] = uvs[i].u;
                    flat[i * 5 + 4] = uvs[i].v;
                    u += uvs[i].u;
                    v += uvs[i].v;
                }
            }
            // Untextured faces have no glow to sample and stay flat.
            float lift = textured ? amount * alpha(argb, w, h, u / vertices.length, v / vertices.length) : 0.0F;
            float[] normal = lift != 0.0F ? normal(flat, vertices.length) : null;
            if (normal != null) {
                for (int i = 0; i < vertices.length; i++) {
                    flat[i * 5] += normal[0] * lift;
                    flat[i * 5 + 1] += normal[1] * lift;
                    flat[i * 5 + 2] += normal[2] * lift;
                }
            }
            if (vertices.length == 4) {
                quads.add(flat);
                continue;
            }
            for (int i = 1; i + 1 < vertices.length; i++) {
                float[] quad = new float[20];
                System.arraycopy(flat, 0, quad, 0, 5);
                System.arraycopy(flat, i * 5, quad, 5, 5);
                System.arraycopy(flat, (i + 1) * 5, quad, 10, 5);
                System.arraycopy(flat, (i + 1) * 5, quad, 15, 5);
                quads.add(quad);
            }
        }
        return quads;
    }

    /** The unit normal of a 20-float quad, or null when the quad has no area. */
    public static float[] normal(float[] quad) {
        return normal(quad, 4);
    }

    private static float[] normal(float[] points, int count) {
        // Newell's method, so a triangle stored with a repeated vertex still gets its normal.
        float nx = 0.0F;
        float ny = 0.0F;
        float nz = 0.0F;
        for (int i = 0; i < count; i++) {
            int a = i * 5;
            int b = ((i + 1) % count) * 5;
            nx += (points[a + 1] - points[b + 1]) * (points[a + 2] + points[b + 2]);
            ny += (points[a + 2] - points[b + 2]) * (points[a] + points[b]);
            nz += (points[a] - points[b]) * (points[a + 1] + points[b + 1]);
        }
        float length = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
        if (!(length > 1.0E-6F) || !Float.isFinite(length)) return null;
        return new float[] { nx / length, ny / length, nz / length };
    }

    /** The glow alpha (0 to 1) at a texture coordinate, wrapped into the image. */
    private static float alpha(int[] argb, int w, int h, float u, float v) {
        if (w <= 0 || h <= 0 || !Float.isFinite(u) || !Float.isFinite(v)) return 0.0F;
        int x = Math.floorMod((int) Math.floor(u * w), w);
        int y = Math.floorMod((int) Math.floor(v * h), h);
        return (argb[y * w + x] >>> 24) / 255.0F;
    }
}

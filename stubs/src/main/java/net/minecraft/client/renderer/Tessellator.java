// Stand-in for Minecraft 1.7.10's Tessellator: only what this mod calls.
package net.minecraft.client.renderer;

/** Keeps the drawing state and counts vertices; nothing reaches the screen. */
public class Tessellator {

    public static final Tessellator field_78398_a = new Tessellator();

    private boolean isDrawing;
    private int drawMode;
    private int vertexCount;
    private double textureU;
    private double textureV;
    private int color = -1;
    private int brightness;
    private int normal;

    public void func_78382_b() {
        func_78371_b(7);
    }

    public void func_78371_b(int mode) {
        if (isDrawing) throw new IllegalStateException("Already tesselating!");
        isDrawing = true;
        drawMode = mode;
        vertexCount = 0;
    }

    public int func_78381_a() {
        if (!isDrawing) throw new IllegalStateException("Not tesselating!");
        isDrawing = false;
        int bytes = vertexCount * 32;
        vertexCount = 0;
        return bytes;
    }

    public void func_78374_a(double x, double y, double z, double u, double v) {
        textureU = u;
        textureV = v;
        func_78377_a(x, y, z);
    }

    /**
     * Only counts: the coordinates and the stored texture, colour, brightness and normal go
     * nowhere, where Minecraft writes them into its vertex buffer.
     */
    public void func_78377_a(double x, double y, double z) {
        vertexCount++;
    }

    public void func_78369_a(float red, float green, float blue, float alpha) {
        color = (int) (alpha * 255) << 24 | (int) (blue * 255) << 16 | (int) (green * 255) << 8 | (int) (red * 255);
    }

    public void func_78375_b(float x, float y, float z) {
        normal = (byte) (int) (x * 127) & 255 | ((byte) (int) (y * 127) & 255) << 8 | ((byte) (int) (z * 127) & 255) << 16;
    }

    public void func_78380_c(int value) {
        brightness = value;
    }
}

// Stand-in for LWJGL 2's GL11: only what this mod calls. The host has no GL context, so nothing is drawn; it keeps
// only the state that is read back: what is enabled, the current colour, the matrix stacks, the attribute stack and the
// texture names handed out.
package org.lwjgl.opengl;

import java.nio.FloatBuffer;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class GL11 {

    public static final int GL_ZERO = 0;
    public static final int GL_ONE = 1;
    public static final int GL_CURRENT_BIT = 0x1;
    public static final int GL_LINE_BIT = 0x4;
    public static final int GL_QUADS = 0x7;
    public static final int GL_CURRENT_COLOR = 0xB00;
    public static final int GL_POLYGON_BIT = 0x8;
    public static final int GL_LIGHTING_BIT = 0x40;
    public static final int GL_DEPTH_BUFFER_BIT = 0x100;
    public static final int GL_GREATER = 0x204;
    public static final int GL_SRC_ALPHA = 0x302;
    public static final int GL_ONE_MINUS_SRC_ALPHA = 0x303;
    public static final int GL_CULL_FACE = 0xB44;
    public static final int GL_LIGHTING = 0xB50;
    public static final int GL_FOG = 0xB60;
    public static final int GL_DEPTH_TEST = 0xB71;
    public static final int GL_MODELVIEW_MATRIX = 0xBA6;
    public static final int GL_PROJECTION_MATRIX = 0xBA7;
    public static final int GL_TEXTURE_MATRIX = 0xBA8;
    public static final int GL_ALPHA_TEST = 0xBC0;
    public static final int GL_BLEND = 0xBE2;
    public static final int GL_SCISSOR_TEST = 0xC11;
    public static final int GL_TEXTURE_GEN_S = 0xC60;
    public static final int GL_TEXTURE_2D = 0xDE1;
    public static final int GL_COMPILE = 0x1300;
    public static final int GL_MODELVIEW = 0x1700;
    public static final int GL_PROJECTION = 0x1701;
    public static final int GL_TEXTURE = 0x1702;
    public static final int GL_SMOOTH = 0x1D01;
    public static final int GL_S = 0x2000;
    public static final int GL_ENABLE_BIT = 0x2000;
    public static final int GL_EYE_LINEAR = 0x2400;
    public static final int GL_OBJECT_LINEAR = 0x2401;
    public static final int GL_TEXTURE_GEN_MODE = 0x2500;
    public static final int GL_OBJECT_PLANE = 0x2501;
    public static final int GL_LINEAR = 0x2601;
    public static final int GL_TEXTURE_MAG_FILTER = 0x2800;
    public static final int GL_TEXTURE_MIN_FILTER = 0x2801;
    public static final int GL_TEXTURE_WRAP_S = 0x2802;
    public static final int GL_TEXTURE_WRAP_T = 0x2803;
    public static final int GL_REPEAT = 0x2901;
    public static final int GL_COLOR_BUFFER_BIT = 0x4000;
    public static final int GL_POLYGON_OFFSET_FILL = 0x8037;
    public static final int GL_TEXTURE_BIT = 0x40000;
    public static final int GL_ALL_ATTRIB_BITS = 0xFFFFF;

    private static final Set<Integer> ENABLED = new HashSet<>();
    private static final Deque<Set<Integer>> ATTRIB_STACK = new ArrayDeque<>();
    private static final Deque<float[]> COLOR_STACK = new ArrayDeque<>();
    private static final float[] NOT_SAVED = {};
    private static float[] color = { 1.0F, 1.0F, 1.0F, 1.0F };
    private static final Map<Integer, Deque<Matrix4f>> MATRIX_STACKS = new HashMap<>();
    private static int matrixMode = GL_MODELVIEW;
    private static int textureNames;

    static {
        for (int mode : new int[] { GL_MODELVIEW, GL_PROJECTION, GL_TEXTURE }) {
            Deque<Matrix4f> stack = new ArrayDeque<>();
            stack.push(new Matrix4f());
            MATRIX_STACKS.put(mode, stack);
        }
    }

    private GL11() {}

    private static Matrix4f current() {
        return MATRIX_STACKS.get(matrixMode).peek();
    }

    public static void glEnable(int cap) {
        ENABLED.add(cap);
    }

    public static void glDisable(int cap) {
        ENABLED.remove(cap);
    }

    public static boolean glIsEnabled(int cap) {
        return ENABLED.contains(cap);
    }

    /**
     * The whole set of enabled capabilities is saved whatever the mask, so a pop here restores all
     * of them; GL saves only the groups the mask names, such as GL_ENABLE_BIT for every enable
     * flag.
     */
    public static void glPushAttrib(int mask) {
        ATTRIB_STACK.push(new HashSet<>(ENABLED));
        COLOR_STACK.push((mask & GL_CURRENT_BIT) != 0 ? color : NOT_SAVED);
    }

    public static void glPopAttrib() {
        // Popping an empty attribute stack does nothing here, while GL records GL_STACK_UNDERFLOW.
        if (ATTRIB_STACK.isEmpty()) return;
        ENABLED.clear();
        ENABLED.addAll(ATTRIB_STACK.pop());
        float[] saved = COLOR_STACK.pop();
        if (saved != NOT_SAVED) color = saved;
    }

    public static void glMatrixMode(int mode) {
        if (MATRIX_STACKS.containsKey(mode)) matrixMode = mode;
    }

    /**
     * The matrix stacks have no depth limit here, whereas GL raises GL_STACK_OVERFLOW once a stack
     * is full.
     */
    public static void glPushMatrix() {
        MATRIX_STACKS.get(matrixMode).push(new Matrix4f(current()));
    }

    public static void glPopMatrix() {
        Deque<Matrix4f> stack = MATRIX_STACKS.get(matrixMode);
        // The last matrix of a stack is never popped, and no error is kept; GL reports
        // GL_STACK_UNDERFLOW instead.
        if (stack.size() > 1) stack.pop();
    }

    public static void glLoadMatrix(FloatBuffer m) {
        current().set(m);
    }

    public static void glMultMatrix(FloatBuffer m) {
        current().mul(new Matrix4f().set(m));
    }

    /** Writes the current colour (RGBA), or the current matrix of a stack, column-major, from the buffer's position. */
    public static void glGetFloat(int pname, FloatBuffer params) {
        if (pname == GL_CURRENT_COLOR) {
            params.put(params.position(), color);
            return;
        }
        int mode = switch (pname) {
            case GL_PROJECTION_MATRIX -> GL_PROJECTION;
            case GL_TEXTURE_MATRIX -> GL_TEXTURE;
            // Any name other than the three handled reads the modelview matrix here, whereas GL
            // returns the state that name queries or reports GL_INVALID_ENUM.
            default -> GL_MODELVIEW;
        };
        MATRIX_STACKS.get(mode).peek().get(params);
    }

    public static void glTranslatef(float x, float y, float z) {
        current().translate(x, y, z);
    }

    public static void glTranslated(double x, double y, double z) {
        glTranslatef((float) x, (float) y, (float) z);
    }

    public static void glScalef(float x, float y, float z) {
        current().scale(x, y, z);
    }

    public static void glScaled(double x, double y, double z) {
        glScalef((float) x, (float) y, (float) z);
    }

    public static void glRotatef(float angle, float x, float y, float z) {
        Vector3f axis = new Vector3f(x, y, z);
        if (axis.lengthSquared() > 0) current().rotate((float) Math.toRadians(angle), axis.normalize());
    }

    public static void glRotated(double angle, double x, double y, double z) {
        glRotatef((float) angle, (float) x, (float) y, (float) z);
    }

    public static void glBlendFunc(int sfactor, int dfactor) {}

    public static void glAlphaFunc(int func, float ref) {}

    public static void glShadeModel(int mode) {}

    public static void glColor4f(float red, float green, float blue, float alpha) {
        color = new float[] { red, green, blue, alpha };
    }

    public static void glColorMask(boolean red, boolean green, boolean blue, boolean alpha) {}

    public static void glDepthMask(boolean flag) {}

    public static void glClearDepth(double depth) {}

    public static void glClear(int mask) {}

    public static void glLineWidth(float width) {}

    public static void glPolygonOffset(float factor, float units) {}

    public static void glScissor(int x, int y, int width, int height) {}

    public static int glGenTextures() {
        return ++textureNames;
    }

    public static void glBindTexture(int target, int texture) {}

    public static void glTexParameteri(int target, int pname, int param) {}

    public static void glTexParameterf(int target, int pname, float param) {}

    public static void glTexGeni(int coord, int pname, int param) {}

    public static void glTexGen(int coord, int pname, FloatBuffer params) {}

    public static void glNewList(int list, int mode) {}

    public static void glEndList() {}

    public static void glCallList(int list) {}

    public static void glBegin(int mode) {}

    public static void glEnd() {}

    public static void glTexCoord2f(float s, float t) {}

    public static void glVertex2f(float x, float y) {}
}

// Stand-in for LWJGL 2's GL12: only what this mod calls. The host has no GL context.
package org.lwjgl.opengl;

public final class GL12 {

    public static final int GL_RESCALE_NORMAL = 0x803A;

    private GL12() {}
}

// Stand-in for LWJGL 2's BufferUtils: only what this mod calls.
package org.lwjgl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class BufferUtils {

    private BufferUtils() {}

    /** A direct buffer of the given number of floats, in the machine's byte order. */
    public static FloatBuffer createFloatBuffer(int size) {
        return ByteBuffer.allocateDirect(size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }
}

// Stand-in for ModularUI 2's TransformationMatrix: only what this mod calls.
package com.cleanroommc.modularui.screen.viewport;

import org.joml.Matrix4f;

public class TransformationMatrix {

    private final Matrix4f matrix;

    public TransformationMatrix(Matrix4f matrix) {
        this.matrix = matrix;
    }

    public Matrix4f getMatrix() {
        return matrix;
    }

    public Matrix4f getInvertedMatrix() {
        return new Matrix4f(matrix).invert();
    }
}

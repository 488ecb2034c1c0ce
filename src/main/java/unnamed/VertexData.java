/*
 * Holds a full-viewport quad as four 2D triangle-strip vertices and matching texture coordinates,
 * each copied into a direct native-order float buffer.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A full-viewport quad as a triangle strip, with its texture coordinates.
 */
public final class VertexData {
    private static final float[] QUAD = {
            -1f, -1f,
            1f, -1f,
            -1f, 1f,
            1f, 1f,
    };
    private static final float[] QUAD_TEX = {
            0f, 0f,
            1f, 0f,
            0f, 1f,
            1f, 1f,
    };

    final int coordsPerVertex = 2;
    /**
     * Stride in bytes: 2 floats of 4 bytes each gives 8.
     */
    final int vertexStride = coordsPerVertex * 4;
    final int vertexCount = QUAD.length / coordsPerVertex;
    final int texCoordStride = 2 * 4;
    final FloatBuffer vertexArray = toBuffer(QUAD);
    final FloatBuffer texCoordArray = toBuffer(QUAD_TEX);

    private static FloatBuffer toBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Rewinding to 0 matters because put leaves the position after the last value, where a
        // reader would find nothing.
        buffer.put(values).position(0);
        return buffer;
    }
}

package unnamed;

/**
 * Wraps everything needed for rendering
 */
public final class RenderSetup {

    /**
     * Vertex data is created along with the setup; callers supply only the shader.
     */
    final VertexData vertices = new VertexData();
    ShaderProgram shaderProgram;

    /**
     * @param shaderProgram the shader to use for rendering
     */
    public RenderSetup(final ShaderProgram shaderProgram) {

        this.shaderProgram = shaderProgram;
    }
}

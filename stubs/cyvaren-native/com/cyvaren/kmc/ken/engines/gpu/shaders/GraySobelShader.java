/*
 * Stand-in for com.cyvaren.kmc.ken.engines.gpu.shaders.GraySobelShader, a shader program of the vendor GPU
 * engine, not served by the registry. The shader sources ship with the vendor's SDK only: making one
 * throws UnsupportedOperationException.
 */
package com.cyvaren.kmc.ken.engines.gpu.shaders;

import com.cyvaren.kmc.ken.engines.gpu.OpenGLESContextManager;

public class GraySobelShader {
    private static final String UNAVAILABLE = "the vendor's shader programs are not available";

    public GraySobelShader(OpenGLESContextManager contextManager) {
        throw new UnsupportedOperationException(UNAVAILABLE);
    }

    public int getProgram() {
        throw new UnsupportedOperationException(UNAVAILABLE);
    }

    public int getTexelWidthUniform() {
        throw new UnsupportedOperationException(UNAVAILABLE);
    }

    public int getTexelHeightUniform() {
        throw new UnsupportedOperationException(UNAVAILABLE);
    }

    public int getEdgeStrengthUniform() {
        throw new UnsupportedOperationException(UNAVAILABLE);
    }

    public void destroy() {
    }
}

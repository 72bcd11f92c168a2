/*
 * Stand-in for com.cyvaren.kmc.ken.engines.gpu.OpenGLESContextManager, the vendor GPU engine's
 * holder of the GL context its shaders are built in, not served by the registry.
 */
package com.cyvaren.kmc.ken.engines.gpu;

public class OpenGLESContextManager {
    public OpenGLESContextManager() {
    }
}

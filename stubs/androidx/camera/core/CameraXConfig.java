// Stand-in for CameraX core (androidx.camera:camera-core, not served): the configuration an Application provides.
package androidx.camera.core;

/**
 * Holds no options, unlike CameraX's, which has getters and a Builder.
 */
public final class CameraXConfig {

    public interface Provider {
        CameraXConfig getCameraXConfig();
    }
}

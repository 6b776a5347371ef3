// Stand-in for CameraX's Camera2 backend (androidx.camera:camera-camera2, not served): the default configuration.
package androidx.camera.camera2;

import androidx.camera.core.CameraXConfig;

public final class Camera2Config {

    private Camera2Config() {
    }

    /**
     * Gives an empty config, unlike CameraX, whose default sets the Camera2 camera factory.
     */
    public static CameraXConfig defaultConfig() {
        return new CameraXConfig();
    }
}

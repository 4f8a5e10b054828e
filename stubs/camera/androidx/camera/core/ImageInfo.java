/* Stand-in for CameraX (not served here; the camera is a device): only what zxing-lite and camera-scan call. */
package androidx.camera.core;

/**
 * Only the rotation is offered; CameraX's ImageInfo also gives a timestamp.
 */
public interface ImageInfo {
    int getRotationDegrees();
}

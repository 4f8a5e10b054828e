/* Stand-in for CameraX (not served here; the camera is a device): only what zxing-lite and camera-scan call. */
package androidx.camera.core;

public final class CameraSelector {
    public static final class Builder {
        /**
         * Ignores lensFacing, unlike CameraX, which filters cameras by it.
         */
        public Builder requireLensFacing(int lensFacing) {
            return this;
        }

        public CameraSelector build() {
            return new CameraSelector();
        }
    }
}

/* Stand-in for CameraX (not served here; the camera is a device): only what zxing-lite and camera-scan call. */
package androidx.camera.core;

public final class FocusMeteringAction {
    public static final class Builder {
        /**
         * The point is dropped here, unlike CameraX, whose builder keeps it for focus and
         * metering.
         */
        public Builder(MeteringPoint point) {
        }

        public FocusMeteringAction build() {
            return new FocusMeteringAction();
        }
    }
}

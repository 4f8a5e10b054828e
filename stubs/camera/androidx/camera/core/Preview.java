/* Stand-in for CameraX (not served here; the camera is a device): only what zxing-lite and camera-scan call. */
package androidx.camera.core;

import androidx.camera.core.resolutionselector.ResolutionSelector;

/** No preview is drawn: a picture stands in for the camera. */
public final class Preview extends UseCase {
    public interface SurfaceProvider {
    }

    /**
     * Does nothing, unlike CameraX, which streams preview frames to the provider once bound.
     */
    public void setSurfaceProvider(SurfaceProvider provider) {
    }

    public ResolutionInfo getResolutionInfo() {
        return null;
    }

    public static final class Builder {
        public Builder setResolutionSelector(ResolutionSelector selector) {
            return this;
        }

        public Preview build() {
            return new Preview();
        }
    }
}

/* Stand-in for CameraX (not served here; the camera is a device): only what zxing-lite and camera-scan call. */
package androidx.camera.core.resolutionselector;

import android.util.Size;

public final class ResolutionStrategy {
    /**
     * The bound size and fallback rule are dropped, unlike CameraX, which keeps them.
     */
    public ResolutionStrategy(Size boundSize, int fallbackRule) {
    }
}

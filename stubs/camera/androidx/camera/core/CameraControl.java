/* Stand-in for CameraX (not served here; the camera is a device): only what zxing-lite and camera-scan call. */
package androidx.camera.core;

import com.google.common.util.concurrent.ListenableFuture;

public interface CameraControl {
    ListenableFuture<Void> enableTorch(boolean torch);

    ListenableFuture<Void> setZoomRatio(float ratio);

    ListenableFuture<Void> setLinearZoom(float linearZoom);

    /**
     * This stub's future carries Void, unlike CameraX, whose future gives a FocusMeteringResult.
     */
    ListenableFuture<Void> startFocusAndMetering(FocusMeteringAction action);
}

/*
 * Stand-in for CameraX's ProcessCameraProvider (not served here; the camera is a device). Its one
 * camera films the picture named by the system property camera.image (PNG or JPEG): once bound with
 * an ImageAnalysis that has an analyzer, it hands the picture to that analyzer on its executor as a
 * YUV_420_888 frame (Y the picture's luminance, neutral U and V, rotation 0), a new frame each time
 * the last one is closed, until unbound. No property, no frames. It has no flash and no zoom.
 */
package androidx.camera.lifecycle;

import android.content.Context;
import android.media.Image;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.TorchState;
import androidx.camera.core.UseCase;
import androidx.camera.core.ZoomState;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;

public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();
    private ScheduledExecutorService shutter;

    /**
     * The context is ignored and the future is already done, unlike CameraX, which sets up with
     * the context before completing it.
     */
    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return Futures.immediateFuture(INSTANCE);
    }

    /**
     * The owner and selector are ignored, so frames keep coming until unbindAll, unlike CameraX,
     * which stops use cases with the lifecycle and throws when no camera matches the selector.
     */
    public synchronized Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        String picture = System.getProperty("camera.image");
        for (UseCase useCase : useCases) {
            if (picture != null && useCase instanceof ImageAnalysis) {
                AtomicBoolean inUse = new AtomicBoolean();
                Frame frame = Frame.of(picture, inUse);
                if (shutter == null) {
                    shutter = Executors.newSingleThreadScheduledExecutor(r -> {
                        Thread thread = new Thread(r, "camera stand-in");
                        thread.setDaemon(true);
                        return thread;
                    });
                }
                shutter.scheduleWithFixedDelay(() -> {
                    if (!inUse.getAndSet(true) && !((ImageAnalysis) useCase).feed(frame)) {
                        inUse.set(false);
                    }
                }, 0, 50, TimeUnit.MILLISECONDS);
            }
        }
        return new PictureCamera();
    }

    public synchronized void unbindAll() {
        if (shutter != null) {
            shutter.shutdownNow();
            shutter = null;
        }
    }

    /** The picture as a frame; closing it lets it be taken again. */
    private static final class Frame implements ImageProxy, ImageInfo {
        private final int width;
        private final int height;
        private final byte[] luminance;
        private final byte[] chroma;
        private final AtomicBoolean inUse;

        private Frame(int width, int height, byte[] luminance, AtomicBoolean inUse) {
            this.width = width;
            this.height = height;
            this.luminance = luminance;
            this.chroma = new byte[width / 2 * (height / 2)];
            Arrays.fill(chroma, (byte) 128);
            this.inUse = inUse;
        }

        static Frame of(String path, AtomicBoolean inUse) {
            BufferedImage image;
            try {
                image = ImageIO.read(new File(path));
            } catch (IOException e) {
                throw new IllegalArgumentException("camera.image: " + path, e);
            }
            if (image == null) {
                throw new IllegalArgumentException("camera.image is not a PNG or JPEG picture: " + path);
            }
            // YUV 4:2:0 wants even sides.
            int width = image.getWidth() & ~1;
            int height = image.getHeight() & ~1;
            byte[] luminance = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int rgb = image.getRGB(x, y);
                    luminance[y * width + x] = (byte) ((77 * (rgb >> 16 & 0xff) + 150 * (rgb >> 8 & 0xff) + 29 * (rgb & 0xff)) >> 8);
                }
            }
            return new Frame(width, height, luminance, inUse);
        }

        @Override
        public void close() {
            inUse.set(false);
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public PlaneProxy[] getPlanes() {
            return new PlaneProxy[] {plane(luminance, width), plane(chroma, width / 2), plane(chroma, width / 2)};
        }

        private static PlaneProxy plane(byte[] bytes, int rowStride) {
            return new PlaneProxy() {
                @Override
                public int getRowStride() {
                    return rowStride;
                }

                @Override
                public int getPixelStride() {
                    return 1;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return ByteBuffer.wrap(bytes);
                }
            };
        }

        @Override
        public ImageInfo getImageInfo() {
            return this;
        }

        @Override
        public int getRotationDegrees() {
            return 0;
        }

        /** No android.media.Image stands behind a picture. */
        @Override
        public Image getImage() {
            return null;
        }
    }

    /** The camera: no flash unit, no focus metering, a fixed zoom of 1. */
    private static final class PictureCamera implements Camera, CameraControl, CameraInfo, ZoomState {
        @Override
        public CameraControl getCameraControl() {
            return this;
        }

        @Override
        public CameraInfo getCameraInfo() {
            return this;
        }

        @Override
        public ListenableFuture<Void> enableTorch(boolean torch) {
            return Futures.immediateFailedFuture(new IllegalStateException("no flash unit"));
        }

        @Override
        public ListenableFuture<Void> setZoomRatio(float ratio) {
            return Futures.immediateFuture(null);
        }

        @Override
        public ListenableFuture<Void> setLinearZoom(float linearZoom) {
            return Futures.immediateFuture(null);
        }

        @Override
        public ListenableFuture<Void> startFocusAndMetering(FocusMeteringAction action) {
            return Futures.immediateFailedFuture(new IllegalStateException("no focus metering"));
        }

        @Override
        public LiveData<Integer> getTorchState() {
            return new MutableLiveData<>(TorchState.OFF);
        }

        @Override
        public LiveData<ZoomState> getZoomState() {
            return new MutableLiveData<>(this);
        }

        @Override
        public boolean hasFlashUnit() {
            return false;
        }

        @Override
        public boolean isFocusMeteringSupported(FocusMeteringAction action) {
            return false;
        }

        @Override
        public float getZoomRatio() {
            return 1;
        }

        @Override
        public float getMaxZoomRatio() {
            return 1;
        }

        @Override
        public float getMinZoomRatio() {
            return 1;
        }

        @Override
        public float getLinearZoom() {
            return 0;
        }
    }
}

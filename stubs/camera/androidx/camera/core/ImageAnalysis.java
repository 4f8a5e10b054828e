/* Stand-in for CameraX (not served here; the camera is a device): only what zxing-lite and camera-scan call. */
package androidx.camera.core;

import android.util.Size;

import androidx.camera.core.resolutionselector.ResolutionSelector;

import java.util.concurrent.Executor;

/** Frames are always YUV_420_888 at the size of the picture, and only the latest is kept. */
public final class ImageAnalysis extends UseCase {
    private Executor executor;
    private Analyzer analyzer;

    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    public synchronized void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    /** The camera stand-in hands a frame over here; it goes to the analyzer on its executor. */
    public synchronized boolean feed(ImageProxy frame) {
        if (analyzer == null) {
            return false;
        }
        Analyzer target = analyzer;
        executor.execute(() -> target.analyze(frame));
        return true;
    }

    /** Not known before a frame: the size is the picture's. */
    public ResolutionInfo getResolutionInfo() {
        return null;
    }

    public static final class Builder {
        /**
         * The format is ignored, unlike CameraX, which delivers RGBA_8888 frames when that format
         * is asked for.
         */
        public Builder setOutputImageFormat(int format) {
            return this;
        }

        public Builder setBackpressureStrategy(int strategy) {
            return this;
        }

        /**
         * Resolution choices are ignored too, unlike CameraX, which picks the frame size from
         * them.
         */
        public Builder setResolutionSelector(ResolutionSelector selector) {
            return this;
        }

        public Builder setTargetAspectRatio(int aspectRatio) {
            return this;
        }

        public Builder setTargetResolution(Size size) {
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }
}

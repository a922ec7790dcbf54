// Stand-in for CameraX camera-mlkit-vision: frames are released without running the detectors, so no result is reported.
package androidx.camera.mlkit.vision;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.core.util.Consumer;

import com.google.mlkit.vision.interfaces.Detector;

import java.util.List;
import java.util.concurrent.Executor;

public class MlKitAnalyzer implements ImageAnalysis.Analyzer {
    public MlKitAnalyzer(List<Detector<?>> detectors, int targetCoordinateSystem, Executor executor, Consumer<Result> consumer) {
    }

    @Override
    public void analyze(ImageProxy image) {
        image.close();
    }

    public static final class Result {
        public <T> T getValue(Detector<T> detector) {
            return null;
        }
    }
}

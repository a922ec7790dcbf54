// Stand-in for CameraX camera-mlkit-vision: no camera frames reach it; what the camera sees is handed in with show(), and the analyzer made last reports it as one QR code.
package androidx.camera.mlkit.vision;

import android.graphics.Point;
import android.graphics.Rect;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.core.util.Consumer;

import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource;
import com.google.mlkit.vision.interfaces.Detector;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

public class MlKitAnalyzer implements ImageAnalysis.Analyzer {
    private static volatile MlKitAnalyzer current;

    private final Executor executor;
    private final Consumer<Result> consumer;

    public MlKitAnalyzer(List<Detector<?>> detectors, int targetCoordinateSystem, Executor executor, Consumer<Result> consumer) {
        this.executor = executor;
        this.consumer = consumer;
        current = this;
    }

    /** The camera sees a QR code holding [rawValue]: the analyzer made last reports it on its executor. */
    public static void show(String rawValue) {
        MlKitAnalyzer analyzer = current;
        if (analyzer != null) analyzer.executor.execute(() -> analyzer.consumer.accept(new Result(rawValue)));
    }

    @Override
    public void analyze(ImageProxy image) {
        image.close();
    }

    public static final class Result {
        private final String rawValue;

        Result(String rawValue) {
            this.rawValue = rawValue;
        }

        /** Every detector found the one code seen. */
        @SuppressWarnings("unchecked")
        public <T> T getValue(Detector<T> detector) {
            return (T) Collections.singletonList(new Barcode(new Seen(rawValue)));
        }
    }

    /** A QR code holding text, with no place in the frame. */
    private static final class Seen implements BarcodeSource {
        private final String rawValue;

        Seen(String rawValue) {
            this.rawValue = rawValue;
        }

        @Override public int getFormat() { return Barcode.FORMAT_QR_CODE; }
        @Override public int getValueType() { return Barcode.TYPE_TEXT; }
        @Override public Rect getBoundingBox() { return new Rect(); }
        @Override public Barcode.CalendarEvent getCalendarEvent() { return null; }
        @Override public Barcode.ContactInfo getContactInfo() { return null; }
        @Override public Barcode.DriverLicense getDriverLicense() { return null; }
        @Override public Barcode.Email getEmail() { return null; }
        @Override public Barcode.GeoPoint getGeoPoint() { return null; }
        @Override public Barcode.Phone getPhone() { return null; }
        @Override public Barcode.Sms getSms() { return null; }
        @Override public Barcode.UrlBookmark getUrl() { return null; }
        @Override public Barcode.WiFi getWifi() { return null; }
        @Override public String getDisplayValue() { return rawValue; }
        @Override public String getRawValue() { return rawValue; }
        @Override public byte[] getRawBytes() { return rawValue.getBytes(StandardCharsets.UTF_8); }
        @Override public Point[] getCornerPoints() { return new Point[0]; }
    }
}

// Stand-in for CameraX camera-mlkit-vision: no camera frames reach it; what the camera sees is handed in with show(), a frame in which
// the analyzer made last reads the QR codes (zxing), or one code's text, and it reports them.
package androidx.camera.mlkit.vision;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.core.util.Consumer;

import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource;
import com.google.mlkit.vision.interfaces.Detector;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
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
        report(Collections.singletonList(rawValue));
    }

    /** The camera sees [frame]: the analyzer made last reads the QR codes in it and reports them (none, if it holds none). */
    public static void show(Bitmap frame) {
        int w = frame.getWidth(), h = frame.getHeight();
        int[] pixels = new int[w * h];
        frame.getPixels(pixels, 0, w, 0, 0, w, h);
        List<String> codes = new ArrayList<>();
        try {
            for (com.google.zxing.Result r : new QRCodeMultiReader().decodeMultiple(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(w, h, pixels))), Map.of(DecodeHintType.TRY_HARDER, Boolean.TRUE))) codes.add(r.getText());
        } catch (NotFoundException none) {
            // an empty result: the app sees a frame without a code
        }
        report(codes);
    }

    private static void report(List<String> rawValues) {
        MlKitAnalyzer analyzer = current;
        if (analyzer != null) analyzer.executor.execute(() -> analyzer.consumer.accept(new Result(rawValues)));
    }

    @Override
    public void analyze(ImageProxy image) {
        image.close();
    }

    public static final class Result {
        private final List<String> rawValues;

        Result(List<String> rawValues) {
            this.rawValues = rawValues;
        }

        /** Every detector found the codes seen. */
        @SuppressWarnings("unchecked")
        public <T> T getValue(Detector<T> detector) {
            List<Barcode> barcodes = new ArrayList<>();
            for (String rawValue : rawValues) barcodes.add(new Barcode(new Seen(rawValue)));
            return (T) barcodes;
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

/*
 * Feeds the scan screen generated pictures. scan() draws a ZXing BitMatrix into a PNG, puts its
 * path in camera.image for the test camera to film, and builds the screen. The camera permission
 * is granted before each test. After each test, the property is cleared and the screen destroyed,
 * so the next test starts with no picture.
 */
package com.king.zxing.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.king.camera.scan.CameraScan;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

/** The scan screen decodes a QR code that the camera (the stand-in) films. */
@RunWith(RobolectricTestRunner.class)
public class QRCodeScanActivityTest {
    private ActivityController<QRCodeScanActivity> controller;

    @Before
    public void grantCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void closeScreen() {
        System.clearProperty("camera.image");
        controller.destroy();
    }

    /** Films the picture of the matrix with the camera stand-in and opens the scan screen. */
    private QRCodeScanActivity scan(BitMatrix matrix) throws Exception {
        // Each matrix cell becomes one pixel: black where the cell is set, white elsewhere.
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        File picture = File.createTempFile("frame", ".png");
        picture.deleteOnExit();
        ImageIO.write(image, "png", picture);
        // Set before the screen is built, so the picture is already named when setup() starts the
        // screen.
        System.setProperty("camera.image", picture.getPath());
        controller = Robolectric.buildActivity(QRCodeScanActivity.class).setup();
        return controller.get();
    }

    @Test
    public void aQrCodeComesBackAsTheResult() throws Exception {
        // A 480×480 QR code of a URL must finish the screen with RESULT_OK and the same text under
        // SCAN_RESULT.
        QRCodeScanActivity activity = scan(new QRCodeWriter().encode("https://qing2000.com/scan?id=42", BarcodeFormat.QR_CODE, 480, 480));
        OtpTest.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("https://qing2000.com/scan?id=42", shadowOf(activity).getResultIntent().getStringExtra(CameraScan.SCAN_RESULT));
    }

    @Test
    public void aBarcodeThatIsNotQrGivesNoResult() throws Exception {
        // A CODE_128 barcode with a 60-pixel margin must not finish the screen. There is no
        // finishing to wait for, so the test waits a fixed second and then runs the main looper
        // once.
        QRCodeScanActivity activity = scan(new Code128Writer().encode("6901234567892", BarcodeFormat.CODE_128, 480, 480, Map.of(EncodeHintType.MARGIN, 60)));
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
    }
}

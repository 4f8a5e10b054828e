/*
 * Tests OTPRequest's asynchronous call, SimpleOTPRequest's blocking call and CountDownTimerUtils
 * against a local OtpServer. Each instance starts its own server in a field initialiser and stops
 * it after the test. start() and await() are static, so BindPhoneActivityTest reuses them.
 * Asynchronous results land in success or failure; getOTP() clears both before each call, and
 * await() polls them.
 */
package com.king.zxing.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import otp.OtpServer;

/** The countdown, and both OTP requests against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OtpTest {
    private final OtpServer server = start();
    private String success;
    private String failure;

    /**
     * Sets otp.url so app code reading that property reaches this server. Wrapping the checked
     * exception lets this run in a field initialiser.
     */
    static OtpServer start() {
        try {
            OtpServer server = new OtpServer(0);
            System.setProperty("otp.url", server.url());
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets AsyncTask's thread work and the main looper run what it posts, until done. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Runs up to 200 rounds of 25 ms, about 5 seconds, then fails with "timed out". The
        // condition is checked before each sleep, so work that is already done returns at once.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void getOTP(String phone, String url) throws InterruptedException {
        // Cleared first so that a value left over from the previous call cannot satisfy the wait.
        success = failure = null;
        OTPRequest.getOTP(phone, url, new OTPRequest.OTPCallback() {
            @Override
            public void onSuccess(String response) {
                success = response;
            }

            @Override
            public void onFailure(String error) {
                failure = error;
            }
        });
        await(() -> success != null || failure != null);
    }

    @Test
    public void asyncRequestRoutesTheBodyTheStatusAndExceptions() throws Exception {
        getOTP("13800138000", server.url());
        // The body is JSON echoing the phone together with a six-digit otp. The body is also the
        // failure message if the match fails.
        assertTrue(success, success.matches("\\{\"phone\":\"13800138000\",\"otp\":\"\\d{6}\"}"));

        getOTP("123", server.url());
        // A 400 status reaches onFailure as "Error: 400, Response: " followed by the server's
        // body.
        assertEquals("Error: 400, Response: {\"error\":\"a mainland mobile number is required\"}", failure);

        String url = server.url();
        // With the server stopped, the same URL fails to connect, which is reported through
        // onFailure prefixed with "Exception: ".
        server.stop();
        getOTP("13800138000", url);
        assertTrue(failure, failure.startsWith("Exception: "));
    }

    @Test
    public void syncRequestEncodesThePhoneAndThrowsOnAnyOtherOutcome() {
        // The "+" must arrive intact. Unencoded in a query string, it would be read as a space.
        assertTrue(SimpleOTPRequest.getOTPSync("+8613800138000").startsWith("{\"phone\":\"+8613800138000\","));
        try {
            SimpleOTPRequest.getOTPSync("123");
            fail();
        } catch (RuntimeException e) {
            // Any failure is rethrown as a RuntimeException with the message "Request failed", and
            // the underlying error is kept as its cause.
            assertEquals("Request failed", e.getMessage());
            assertTrue(e.getCause().getMessage().startsWith("HTTP error: 400"));
        }
    }

    @Test
    public void countdownTicksInTheSetFormatResetsAfterFinishRestartsAndCancels() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        // The count runs 3000 ms in total and ticks every 1000 ms, so it shows 3 at first.
        CountDownTimerUtils timer = new CountDownTimerUtils(view, 3000, 1000);
        timer.setFormat("还剩%d秒");
        timer.setAutoReset(true);
        timer.start();
        // The first tick is posted on start, and idle() runs it. It fills %d with the seconds left
        // and disables the view.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("还剩3秒", view.getText().toString());
        assertFalse(view.isEnabled());

        // When the count ends, the default label is back and the view is enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("获取验证码", view.getText().toString());
        assertTrue(view.isEnabled());
        assertFalse(timer.isCounting());

        // With autoReset on, the timer starts counting again on its own within two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(timer.isCounting());
        assertFalse(view.isEnabled());
        // cancel() restores the default label and enables the view immediately, without waiting
        // for a tick.
        timer.cancel();
        assertEquals("获取验证码", view.getText().toString());
        assertTrue(view.isEnabled());
    }
}

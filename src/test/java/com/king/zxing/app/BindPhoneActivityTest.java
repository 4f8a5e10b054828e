/*
 * Exercises BindPhoneActivity through its view fields: sending the code to the local OTP server,
 * the checks made before binding, skipping, and the privacy link. JUnit makes a new instance per
 * test, so each test gets a fresh screen, already resumed by the field initialisers.
 */
package com.king.zxing.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import otp.OtpServer;

/** Sending the code, binding, skipping, the privacy page and back on the bind screen. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {
    /**
     * setup() runs create, start and resume, so every view field is set before a test body runs.
     */
    private final ActivityController<BindPhoneActivity> screen = Robolectric.buildActivity(BindPhoneActivity.class).setup();
    private final BindPhoneActivity activity = screen.get();

    @Test
    public void sendCodeNeedsAPhoneAndCountsDownOnlyWhenTheServerAnswers() throws Exception {
        // The server is started only after the screen has been built, and is stopped at the end of
        // this test.
        OtpServer server = OtpTest.start();
        activity.tvSendCode.performClick();
        // With an empty phone the click only shows this toast.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        activity.edLogin.setText("12345");
        activity.tvSendCode.performClick();
        // The number is sent, and the server's 400 reply is only logged under the OTP tag. The
        // button stays enabled with no countdown.
        OtpTest.await(() -> ShadowLog.getLogsForTag("OTP").stream().anyMatch(log -> log.msg.startsWith("Failed: Error: 400")));
        assertTrue(activity.tvSendCode.isEnabled());

        activity.edLogin.setText("13800138000");
        activity.tvSendCode.performClick();
        // The countdown starts only after the server accepts the number. It shows "60秒" at once
        // and "59秒" one second later.
        OtpTest.await(() -> !activity.tvSendCode.isEnabled());
        assertEquals("60秒", activity.tvSendCode.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒", activity.tvSendCode.getText().toString());
        // Running 62 seconds passes the end of the 60-second count, after which the button must be
        // enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62));
        assertTrue("the countdown restarted on its own", activity.tvSendCode.isEnabled());

        activity.tvSendCode.performClick();
        OtpTest.await(() -> !activity.tvSendCode.isEnabled());
        // The screen is destroyed mid-count. One second later the label is back to its default
        // text, which shows the countdown was cancelled with the screen.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("the countdown outlived the screen", "获取验证码", activity.tvSendCode.getText().toString());
        server.stop();
    }

    @Test
    public void bindAsksForPhoneThenCodeThenAgreementThenOpensMain() {
        activity.tvSub.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        activity.edLogin.setText("13800138000");
        activity.tvSub.performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        activity.edCode.setText("123456");
        activity.tvSub.performClick();
        assertEquals("请同意协议", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Clicking the checkbox toggles it on, which is the last condition for binding.
        activity.checkbox.performClick();
        activity.tvSub.performClick();
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The typed phone is passed to MainActivity unchanged, and the bind screen finishes.
        assertEquals("13800138000", main.getStringExtra("phone"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void skipOpensMainWithNoPhone() {
        activity.tvSb.performClick();
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Skipping passes "" rather than no extra, and MainActivity treats that as no phone.
        assertEquals("", main.getStringExtra("phone"));
    }

    @Test
    public void privacyLinkOpensThePageAndBackFinishes() {
        activity.tvMyxyi.performClick();
        ScreensTest.assertStartedPage(activity, "2", "隐私协议");

        activity.ivBack.performClick();
        assertTrue(activity.isFinishing());
    }
}

/*
 * Tests the main, settings, contact and agreement screens. Each screen is started with a chosen
 * intent, its view fields are clicked, and the test reads what Robolectric recorded as started.
 * assertStartedPage() is shared with BindPhoneActivityTest and ConsentTest. Each call uses up one
 * recorded start, so checks must follow the order of the clicks.
 */
package com.king.zxing.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.king.camera.scan.CameraScan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** The main, settings, contact and agreement screens. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * setup() creates, starts and resumes the screen, so its view fields are set on return.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Returns the class name of the next recorded start and removes it from the queue.
     */
    private static String clickAndGetStarted(Activity activity, View view) {
        view.performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Asserts that the activity has started the agreement page with this flag and title. */
    static void assertStartedPage(Activity activity, String flag, String title) {
        // Takes the oldest start not yet read, so a page check after two clicks sees the first
        // one.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(flag, page.getStringExtra("weburl"));
        assertEquals(title, page.getStringExtra("wename"));
    }

    @Test
    public void mainShowsThePhoneAndTheScanResultAndOpensSettings() {
        MainActivity main = start(MainActivity.class, new Intent().putExtra("phone", "13800138000"));
        assertEquals("13800138000", main.tvPhone.getText().toString());

        main.tvScan.performClick();
        IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(QRCodeScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        // receiveResult hands the reply to onActivityResult with the request code the scan was
        // started with, so the text lands in tvResult.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra(CameraScan.SCAN_RESULT, "hello"));
        assertEquals("hello", main.tvResult.getText().toString());

        assertEquals(SettingActivity.class.getName(), clickAndGetStarted(main, main.tvSetting));
    }

    @Test
    public void settingsRowsOpenTheirScreensAndBackFinishes() {
        SettingActivity settings = start(SettingActivity.class, new Intent());
        // cl_yhxy opens flag "1" and cl_ysxy opens flag "2". Each check uses up its own recorded
        // start.
        settings.cl_yhxy.performClick();
        assertStartedPage(settings, "1", "用户协议");
        settings.cl_ysxy.performClick();
        assertStartedPage(settings, "2", "隐私协议");
        assertEquals(BindPhoneActivity.class.getName(), clickAndGetStarted(settings, settings.cl_about));
        assertEquals(LianxuActiviy.class.getName(), clickAndGetStarted(settings, settings.cl_callme));

        settings.ivBack.performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void contactSubmitThanksAndCloses() {
        LianxuActiviy contact = start(LianxuActiviy.class, new Intent());
        // Submitting with nothing typed still thanks the user and finishes the screen.
        contact.tv_sub.performClick();
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        assertTrue(contact.isFinishing());

        // A fresh screen is needed, since the first one has already finished.
        contact = start(LianxuActiviy.class, new Intent());
        contact.ivBack.performClick();
        assertTrue(contact.isFinishing());
    }

    @Test
    public void agreementPageShowsItsTitleAndTheShippedPageOfItsFlag() throws Exception {
        // Each row holds a flag, the title passed with it, and the asset file that flag must load.
        String[][] pages = {{"1", "用户协议", "user_agreement.html"}, {"2", "隐私协议", "privacy_policy.html"}};
        for (String[] p : pages) {
            CustomWebViewActivity page = start(CustomWebViewActivity.class,
                    new Intent().putExtra("weburl", p[0]).putExtra("wename", p[1]));
            assertEquals(p[1], page.tvTitle.getText().toString());
            assertEquals("file:///android_asset/" + p[2], shadowOf(page.webView).getLastLoadedUrl());
            // The shipped asset must contain the same title as an h3 heading, which ties each
            // flag's page to its title.
            try (InputStream in = page.getAssets().open(p[2])) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h3>" + p[1] + "</h3>"));
            }
            page.ivBack.performClick();
            assertTrue(page.isFinishing());
        }
    }
}

/*
 * Tests the first-start consent dialog shown over the launcher screen, and the
 * PrivacyPreferenceManager store behind it. Tests launch the activity the manifest marks as
 * launcher and fetch the dialog Robolectric recorded last. They then act on its views by id, or on
 * its ClickableSpan links, which link() finds by their text. Each test expects to start with no
 * consent stored.
 */
package com.king.zxing.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.widget.TextView;

import com.qing2000.qrcode.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The first start's consent dialog, its links, and the consent store. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the MAIN/LAUNCHER activity of the manifest, as a phone's launcher would. */
    private Activity launch() throws Exception {
        // Takes the launch intent from the manifest and creates its component class by reflection,
        // so these tests follow whichever activity is declared as launcher.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Checks every ClickableSpan in the text and returns the one whose covered characters exactly
     * equal the label, brackets included. If none matches, it fails with the whole text in the
     * message.
     */
    private static ClickableSpan link(TextView view, String label) {
        // If the text carries no spans, the cast fails here with a ClassCastException.
        Spanned text = (Spanned) view.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(label)) {
                return span;
            }
        }
        throw new AssertionError("no link " + label + " in " + text);
    }

    @Test
    public void agreeClosesTheDialogAndTheNextStartShowsNone() throws Exception {
        Activity first = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("阅读并同意《用户协议》和《隐私政策》，Qing将严格保护你的个人信息安全",
                ((TextView) dialog.findViewById(R.id.tv_agreement_text)).getText().toString());

        // Agreeing dismisses the dialog and leaves the screen running. A second launch shows no
        // new dialog, so the latest recorded dialog is still the same object.
        dialog.findViewById(R.id.tv_agree).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(first.isFinishing());
        launch();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void cancelClosesTheDialogAndFinishes() throws Exception {
        Activity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancelling finishes the launcher screen and stores no consent.
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        assertFalse(PrivacyPreferenceManager.hasPrivacyAgreed(app));
    }

    @Test
    public void backIsIgnoredAndARootTapClosesWithNoChoice() throws Exception {
        Activity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Both the down and up events of the back key are sent, so a handler on either one is
        // exercised. The dialog must survive both.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());

        // A tap on the root closes the dialog without finishing the screen or storing a choice, so
        // the dialog will show again on the next start.
        dialog.findViewById(R.id.rootView).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertTrue(PrivacyPreferenceManager.shouldShowPrivacyDialog(app));
    }

    @Test
    public void agreementLinksOpenTheirPages() throws Exception {
        Activity activity = launch();
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.tv_agreement_text);

        // Each span's onClick is called directly, without a touch. Each one must start the
        // agreement page with its own flag and title.
        link(text, "《用户协议》").onClick(text);
        ScreensTest.assertStartedPage(activity, "1", "用户协议");
        link(text, "《隐私政策》").onClick(text);
        ScreensTest.assertStartedPage(activity, "2", "隐私协议");
    }

    @Test
    public void anOperatorCodeAddsItsTermsAsAThirdLink() throws Exception {
        BindPhoneActivity activity = (BindPhoneActivity) launch();
        // Built directly with an operator code of "CU", with the activity as its callback. This
        // adds a third link to the text.
        UserPrivacyDialog dialog = new UserPrivacyDialog(activity, "", "CU");
        dialog.setOnPrivacyDialogCallBack(activity);
        TextView text = dialog.findViewById(R.id.tv_agreement_text);
        assertEquals("阅读并同意《用户协议》和《隐私政策》以及《中国联通认证服务条款》，Qing将严格保护你的个人信息安全",
                text.getText().toString());

        link(text, "《中国联通认证服务条款》").onClick(text);
        // The operator link's click is seen only through the "onOperatorClick" log under the tag
        // shown.
        assertTrue(ShadowLog.getLogsForTag("===========").stream().anyMatch(log -> log.msg.equals("onOperatorClick")));
    }

    @Test
    public void consentStoreSetsReadsAndClears() {
        // Runs a full cycle: unset shows the dialog, true hides it, false shows it again, and
        // clearing removes a stored true.
        assertTrue(PrivacyPreferenceManager.shouldShowPrivacyDialog(app));
        PrivacyPreferenceManager.setPrivacyAgreed(app, true);
        assertTrue(PrivacyPreferenceManager.hasPrivacyAgreed(app));
        assertFalse(PrivacyPreferenceManager.shouldShowPrivacyDialog(app));
        PrivacyPreferenceManager.setPrivacyAgreed(app, false);
        assertTrue(PrivacyPreferenceManager.shouldShowPrivacyDialog(app));
        PrivacyPreferenceManager.setPrivacyAgreed(app, true);
        PrivacyPreferenceManager.clearPrivacyAgreement(app);
        assertFalse(PrivacyPreferenceManager.hasPrivacyAgreed(app));
    }
}

/*
 * Drives the app as a user would, from the command line. start() opens the launcher screen and
 * then plays each step against whichever screen is on top. After each step, settle() brings the
 * two stacks, screens and requests, into line with what Robolectric recorded as started or
 * finished. find() looks up views by resource name, checking a showing dialog first. print() dumps
 * the visible text tree of the top screen and of any showing dialog. open() always pushes onto
 * both deques and settle() pops both together, so they stay the same depth.
 */
package com.king.zxing.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import otp.OtpServer;

/**
 * The start, not a test: does a phone launcher's part under Robolectric. It finds the
 * MAIN/LAUNCHER activity of the manifest through PackageManager, starts it and prints what the
 * screen shows, with the OTP server stand-in running on this machine and otp.url pointing at it. The steps in the system property "steps" (separated by spaces) are then played in
 * turn, each followed by a print of the top screen:
 * type:ID=TEXT, tap:ID (the consent dialog's views first, while it shows), back, wait:SECONDS.
 * Run: mvn -B -q test -Dtest=AppStart [-Dsteps="tap:tv_agree tap:tvSb back"]
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private final Application app = RuntimeEnvironment.getApplication();
    /** Open screens, top first, each with the intent that it was started for a result by, if any. */
    private final Deque<Activity> screens = new ArrayDeque<>();
    /**
     * Same depth as screens. A requestCode below zero marks a screen whose closing sends no result
     * back, as with the launcher screen.
     */
    private final Deque<IntentForResult> requests = new ArrayDeque<>();

    @Test
    public void start() throws Exception {
        // Set before the first screen is built, so otp.url already points at the local server when
        // the app needs it.
        System.setProperty("otp.url", new OtpServer(0).url());
        // The user allows the camera when the scan screen asks; the camera stand-in films -Dcamera.image.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The launcher screen is wrapped with request code -1, so closing it delivers no result
        // anywhere.
        open(new IntentForResult(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1, null));
        print("start");
        // An unset steps property becomes "", which splits into one empty string and is skipped
        // below. Runs of spaces count as one separator.
        for (String step : System.getProperty("steps", "").trim().split("\\s+")) {
            // Once the last screen has closed, the remaining steps are skipped rather than failing
            // on an empty stack.
            if (step.isEmpty() || screens.isEmpty()) {
                continue;
            }
            // The limit of 2 keeps later colons in the argument. For example, "type:edLogin=a:b"
            // gives the verb "type" and the argument "edLogin=a:b".
            String[] verb = step.split(":", 2);
            if (verb[0].equals("back")) {
                screens.peek().onBackPressed();
            } else if (verb[0].equals("wait")) {
                // idleFor advances the main looper's clock, so countdowns and delayed posts due
                // within the given seconds fire without real waiting; "wait:60" runs a full
                // 60-second count at once.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(verb[1])));
            } else if (verb[0].equals("type")) {
                // Splitting at the first "=" only lets the typed text itself contain "=".
                String[] field = verb[1].split("=", 2);
                ((EditText) find(field[0])).setText(field[1]);
            } else {
                // Any verb other than back, wait or type counts as a tap on the view named after
                // the colon.
                find(verb[1]).performClick();
            }
            settle();
            print(step);
        }
    }

    private void open(IntentForResult request) throws Exception {
        // Resolves the intent through the manifest to a concrete activity class, then setup() runs
        // it through create, start and resume before it is pushed.
        String name = app.getPackageManager().resolveActivity(request.intent, 0).activityInfo.name;
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        screens.push(Robolectric.buildActivity(type, request.intent).setup().get());
        requests.push(request);
    }

    /** Lets the work of a step finish, then opens what it started and closes what it finished. */
    private void settle() throws Exception {
        // Twenty rounds of 50 ms give background threads, such as an OTP request, about a second
        // to post work back. Each idle() then runs that work on the main looper.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Loops because opening a screen or delivering a result can itself start or finish another
        // screen. It stops at the first top screen that has neither.
        while (!screens.isEmpty()) {
            Activity top = screens.peek();
            IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
            if (next != null) {
                open(next);
            } else if (top.isFinishing()) {
                screens.pop();
                IntentForResult request = requests.pop();
                // Only a screen opened with a non-negative request code passes its result code and
                // intent to the screen now on top, through receiveResult, as onActivityResult
                // would receive them.
                if (request.requestCode >= 0 && !screens.isEmpty()) {
                    shadowOf(screens.peek()).receiveResult(request.intent, shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
                }
            } else {
                break;
            }
        }
    }

    private View find(String id) {
        // Ids are resource entry names such as tvSb, looked up in the app's own package.
        int resId = app.getResources().getIdentifier(id, "id", app.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog is searched first, so its view wins over a screen view with the same
        // id. A dismissed latest dialog is skipped.
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(resId) : null;
        view = view != null ? view : screens.peek().findViewById(resId);
        if (view == null) {
            throw new IllegalArgumentException("no view " + id + " on this screen");
        }
        return view;
    }

    private void print(String step) {
        System.out.println("== " + step + ": " + (screens.isEmpty() ? "the app has closed" : screens.peek().getClass().getSimpleName()));
        if (!screens.isEmpty()) {
            print(screens.peek().getWindow().getDecorView());
        }
        // The latest dialog is printed only while it shows, so a dismissed consent dialog drops
        // out of the output.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("-- dialog");
            print(dialog.getWindow().getDecorView());
        }
    }

    private void print(View view) {
        // An invisible or gone view hides its whole subtree, since the recursion below is never
        // reached.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views with no positive id print with an empty name, because only positive ids are passed
        // to getResourceEntryName.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        CharSequence text = view.getContentDescription();
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // A TextView prints its text if it has any, else "(hint) " followed by its hint, else
            // nothing. For example, an empty edLogin with a hint prints "edLogin: (hint) …". Other
            // views print their content description, and a WebView prints its last loaded URL.
            text = textView.getText().length() > 0 ? textView.getText() : textView.getHint() == null ? null : "(hint) " + textView.getHint();
        } else if (view instanceof WebView) {
            text = shadowOf((WebView) view).getLastLoadedUrl();
        }
        if (text != null && text.length() > 0) {
            // Checkable views show [x] or [ ] after the id, and disabled views are marked as such.
            System.out.println("  " + id + (view instanceof Checkable ? ((Checkable) view).isChecked() ? " [x]" : " [ ]" : "")
                    + (view.isEnabled() ? "" : " (disabled)") + ": " + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

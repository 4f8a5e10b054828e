/*
 * Shows one of two HTML pages bundled in the app's assets in a WebView, under a title taken from
 * the starting intent, with a back icon that closes the screen. Both the page and the title are
 * read from the intent only once, in onCreate.
 */
package com.king.zxing.app;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.qing2000.qrcode.R;

/**
 * Agreement page. The "wename" extra is the title; the "weburl" extra is the flag "1" for the
 * user agreement or "2" for the privacy policy, both pages shipped in the app's assets.
 */
public class CustomWebViewActivity extends AppCompatActivity {
    ImageView ivBack;
    TextView tvTitle;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_activity);
        ivBack = findViewById(R.id.ivBack);
        tvTitle = findViewById(R.id.tvTitle);
        webView = findViewById(R.id.webView);
        tvTitle.setText(getIntent().getStringExtra("wename"));
        // Only the exact string "1" picks the user agreement. Any other value, including a missing
        // extra, loads the privacy policy. Calling equals on the literal keeps a null extra from
        // throwing.
        String page = "1".equals(getIntent().getStringExtra("weburl")) ? "user_agreement.html" : "privacy_policy.html";
        webView.loadUrl("file:///android_asset/" + page);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}

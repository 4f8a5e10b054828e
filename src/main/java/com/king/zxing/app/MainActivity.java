/*
 * Home screen. It shows the phone number passed in by the starting intent, starts the scan screen
 * for a result, writes the returned text into tvResult, and opens settings. The scan round trip
 * works only because the same REQUEST_CODE_SCAN is used both when starting the scan screen and
 * when checking its reply.
 */
package com.king.zxing.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.king.camera.scan.CameraScan;
import com.qing2000.qrcode.R;

/**
 * Main screen. Shows the bound phone, scans a QR code and shows its text, and opens the settings.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Tags the scan request so onActivityResult can tell its reply apart. A reply carrying any
     * other request code is ignored.
     */
    private static final int REQUEST_CODE_SCAN = 1;
    TextView tvPhone;
    TextView tvScan;
    TextView tvResult;
    TextView tvSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        tvPhone = findViewById(R.id.tvPhone);
        tvScan = findViewById(R.id.tvScan);
        tvResult = findViewById(R.id.tvResult);
        tvSetting = findViewById(R.id.tvSetting);
        // BindPhoneActivity passes the bound phone, or "" when binding was skipped.
        String phone = getIntent().getStringExtra("phone");
        // With a null or empty extra, tvPhone keeps the text from its layout, so a skipped binding
        // shows no number.
        if (phone != null && !phone.isEmpty()) {
            tvPhone.setText(phone);
        }
        tvScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The scan screen is started for a result rather than with startActivity, so its
                // reply comes back to onActivityResult below.
                startActivityForResult(new Intent(MainActivity.this, QRCodeScanActivity.class), REQUEST_CODE_SCAN);
            }
        });
        tvSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, SettingActivity.class));
            }
        });
    }

    /**
     * QRCodeScanActivity returns the scanned text under CameraScan.SCAN_RESULT with RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan (any result code but RESULT_OK) or a reply with no intent leaves the
        // previous result on screen unchanged.
        if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK && data != null) {
            tvResult.setText(data.getStringExtra(CameraScan.SCAN_RESULT));
        }
    }
}

/*
 * Settings screen whose rows each start another activity: the two agreement rows open
 * CustomWebViewActivity with a flag and title, the about row opens BindPhoneActivity and the
 * contact row opens LianxuActiviy. onCreate binds the views from setting_activity and attaches the
 * listeners, and the back icon finishes the screen.
 */
package com.king.zxing.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.qing2000.qrcode.R;

public class SettingActivity extends AppCompatActivity {
    /**
     * Row views bound in onCreate; they stay null until setContentView and findViewById have run.
     */
    ConstraintLayout cl_yhxy;
    ConstraintLayout cl_ysxy;
    ConstraintLayout cl_about;
    ConstraintLayout cl_callme;
    ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        cl_yhxy = findViewById(R.id.cl_yhxy);
        cl_ysxy = findViewById(R.id.cl_ysxy);
        cl_about = findViewById(R.id.cl_about);
        cl_callme = findViewById(R.id.cl_callme);
        ivBack = findViewById(R.id.ivBack);
        cl_yhxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flag "1" with its title selects the user agreement page; the privacy row below
                // passes "2".
                startWebViewActivity("1", "用户协议");

            }
        });
        cl_ysxy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startWebViewActivity("2", "隐私协议");
            }
        });

        cl_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startAbout();
            }
        });
        cl_callme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startContact();
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }


    /**
     * Passes flag under the key "weburl" and title under "wename"; the opened activity must read
     * these exact keys.
     */
    private void startWebViewActivity(String flag, String webName) {
        Intent intent = new Intent(this, CustomWebViewActivity.class);
        intent.putExtra("weburl", flag);  // 传递字符串数据
        intent.putExtra("wename", webName);
        startActivity(intent);
    }

    private void startAbout() {
        // No extras are added, so the opened screen gets no data from here.
        Intent intent = new Intent(this, BindPhoneActivity.class);

        startActivity(intent);
    }

    private void startContact() {
        Intent intent = new Intent(this, LianxuActiviy.class);

        startActivity(intent);
    }


}

/*
 * Shows the about_lianxi layout with two actions: the back icon closes the screen, and the submit
 * button shows a "反馈成功" toast and then closes it too. Nothing here reads any input or sends it
 * anywhere.
 */
package com.king.zxing.app;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.qing2000.qrcode.R;

public class LianxuActiviy extends AppCompatActivity {
    ImageView ivBack;
    TextView tv_sub;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_lianxi);
        ivBack = findViewById(R.id.ivBack);
        tv_sub = findViewById(R.id.tv_sub);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(LianxuActiviy.this,"反馈成功",Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }
}

/*
 * Runs the phone-binding screen. It shows the privacy dialog until the user has agreed once, and
 * requests a one-time code for the typed number. Once a code is entered and the agreement box is
 * ticked, it starts MainActivity with that number. The send-code button is driven by a
 * CountDownTimerUtils that starts only after the code request succeeds and is released in
 * onDestroy. Dialog choices come back through the UserPrivacyDialog callbacks, which record
 * consent, close the screen, or open an agreement page in CustomWebViewActivity.
 */
package com.king.zxing.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.qing2000.qrcode.R;

public class BindPhoneActivity extends AppCompatActivity implements UserPrivacyDialog.OnPrivacyDialogCallBack {
    EditText edLogin;
    ImageView ivBack;
    EditText edCode;
    TextView tvSendCode;
    TextView tvSub;
    TextView tvSb;
    CheckBox checkbox;
    TextView tvMyxyi;
    private CountDownTimerUtils countDownTimer; // 倒计时管理

    /**
     * Flipped by each checkbox click and read only by the submit button; it starts false, so the
     * first click makes it true.
     */
    private Boolean agreementChecked = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bindphone_activity);
        // 检查是否已经同意过隐私协议
        if (!PrivacyPreferenceManager.hasPrivacyAgreed(this)) {
            showPrivacyDialog();
        }
        edLogin = findViewById(R.id.edLogin);
        ivBack = findViewById(R.id.ivBack);
        edCode = findViewById(R.id.ed_code);
        tvSendCode = findViewById(R.id.tvSendCode);
        tvSub = findViewById(R.id.tvSub);
        tvSb = findViewById(R.id.tvSb);
        checkbox = findViewById(com.king.zxing.R.id.checkbox);
        tvMyxyi = findViewById(R.id.tvMyxyi);
        // The timer wraps the send-code TextView, so that view is what gets disabled and
        // relabelled while counting; the listener is attached right after, before any start can
        // run.
        countDownTimer = new CountDownTimerUtils(tvSendCode);
        initCountDownListener();

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means input of only spaces counts as empty and gets the prompt instead
                // of a request.
                String phone = edLogin.getText().toString().trim();
                if (phone.equals("")) {
                    Toast.makeText(BindPhoneActivity.this, "请输入手机号", Toast.LENGTH_LONG).show();
                } else {
                    // 请求OTP接口
                    requestOTP(phone);

                }
            }
        });

        tvSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = edLogin.getText().toString().trim();
                String code = edCode.getText().toString().trim();
                if (phone.equals("")) {
                    Toast.makeText(BindPhoneActivity.this, "请输入手机号", Toast.LENGTH_LONG).show();
                } else if (code.equals("")) {
                    Toast.makeText(BindPhoneActivity.this, "请输入验证码", Toast.LENGTH_LONG).show();
                } else {
                    // Reached only with both fields non-empty; without the agreement flag the user
                    // gets a prompt, and with it finish() takes this screen off the back stack
                    // after MainActivity starts.
                    if (agreementChecked){
                        Intent intent = new Intent(BindPhoneActivity.this, MainActivity.class);
                        intent.putExtra("phone", phone);
                        startActivity(intent);
                        finish();
                    }else {
                        Toast.makeText(BindPhoneActivity.this, "请同意协议", Toast.LENGTH_LONG).show();
                    }

                }
            }
        });

        checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agreementChecked = !agreementChecked;
            }
        });

        tvSb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The skip path gives MainActivity an empty phone extra and, unlike submit, does
                // not finish, so Back returns here.
                Intent intent = new Intent(BindPhoneActivity.this, MainActivity.class);
                intent.putExtra("phone", "");
                startActivity(intent);
            }
        });

        tvMyxyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWebViewActivity("2","隐私协议");
            }
        });
    }

    public void showPrivacyDialog(){
        // 显示隐私协议弹窗
        UserPrivacyDialog privacyDialog = new UserPrivacyDialog(this, "", "");
        // The callback is set before show() so that agree, disagree and link clicks reach the
        // methods below.
        privacyDialog.setOnPrivacyDialogCallBack(this);
        privacyDialog.show();
    }


    // 请求OTP
    private void requestOTP(String phone) {
        // The base URL can be replaced through the "otp.url" system property; otherwise the
        // built-in default, which ends in "phone=", is used, and the number is passed to
        // OTPRequest separately.
        String baseUrl = System.getProperty("otp.url", "https://api.example/api/app/config/mjb/otp?phone=");
        OTPRequest.getOTP(phone, baseUrl, new OTPRequest.OTPCallback() {
            @Override
            public void onSuccess(String response) {
                // 处理成功响应
                runOnUiThread(() -> {
                    Log.d("OTP", "Success: " + response);
                    // Both results are posted with runOnUiThread so the timer and its TextView are
                    // touched on the main thread; the countdown starts only on success, so after a
                    // failure the button stays enabled for another try.
                    countDownTimer.start();
                });
            }

            @Override
            public void onFailure(String error) {
                // 处理失败响应
                runOnUiThread(() -> {
                    // A failure is only logged; the user sees no message.
                    Log.e("OTP", "Failed: " + error);
                });
            }
        });
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // release cancels a running countdown and drops the TextView and listener, so no later
        // tick writes to this screen's views.
        countDownTimer.release();
    }

    @Override
    public void onDialogAgree() {
        // Storing true is what makes onCreate skip the dialog on later launches.
        PrivacyPreferenceManager.setPrivacyAgreed(this,true);
    }

    @Override
    public void onDialogDisAgree() {
        // 用户不同意，退出应用
        Log.d("===========","onDialogDisAgree");
        // Refusing closes only this activity.
        finish();
    }

    @Override
    public void onOperatorClick() {
        // 点击运营商相关协议
        Log.d("===========","onOperatorClick");
    }

    @Override
    public void onUserAgreementClick() {
        // 点击用户协议
        startWebViewActivity("1","用户协议");
    }

    @Override
    public void onUserPrivacyClick() {
        // 点击隐私政策
        startWebViewActivity("2","隐私协议");
    }

    @Override
    public void onUserSdkPrivacyClick() {
        // 点击SDK隐私协议
        Log.d("===========","onUserSdkPrivacyClick");
    }

    /**
     * weburl carries a short page key ("1" for the user agreement and "2" for the privacy
     * agreement, per the callers), and wename carries the title text.
     */
    private void startWebViewActivity(String weburl,String wename) {
        Intent intent = new Intent(this, CustomWebViewActivity.class);
        intent.putExtra("weburl",weburl);
        intent.putExtra("wename",wename);
        startActivity(intent);
    }


    private void initCountDownListener() {
        // 设置监听器
        countDownTimer.setOnCountDownListener(new CountDownTimerUtils.OnCountDownListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // This runs after CountDownTimerUtils has written its own formatted label, so it
                // overwrites it: 45300 ms left gives 45, and the button shows "45秒".
                long seconds = millisUntilFinished / 1000;
                Log.d("CountDown", "剩余：" + seconds + "秒");
                tvSendCode.setText(seconds + "秒");
            }

            @Override
            public void onFinish() {
                Log.d("CountDown", "倒计时结束");
            }

            @Override
            public void onStart() {
                Log.d("CountDown", "倒计时开始");
            }
        });
    }

}

/*
 * Modal dialog asking the user to accept the user agreement and privacy policy, with links inside
 * the text that report clicks to a callback. The constructor inflates user_privacy_dialog.
 * initView builds the sentence, appending a carrier rules link only for the codes "CM", "CU" and
 * "CT", and marks each linked phrase with a TextClickSpan and a color span. The agree and cancel
 * buttons dismiss the dialog and notify the callback set through setOnPrivacyDialogCallBack, which
 * must be set before the buttons do anything.
 */
package com.king.zxing.app;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.qing2000.qrcode.R;

import java.util.Objects;

/**
 * 用户隐私协议Dialog
 */
public class UserPrivacyDialog extends Dialog {
    /**
     * Click types carried by each TextClickSpan and matched in its onClick switch.
     */
    final int CLICK_TYPE_OPERATOR = 0;
    final int CLICK_TYPE_AGREEMENT = 1;
    final int CLICK_TYPE_PRIVACY = 2;
    private OnPrivacyDialogCallBack onPrivacyDialogCallBack;
    private TextView tvAgree;
    private TextView tvCancel;

    public UserPrivacyDialog(Context context, int themeResId, String defaultOperatorStr, String defaultOperatorFull) {
        super(context, themeResId);
        // The no-title feature must be requested before setContentView, otherwise the platform
        // throws.
        Objects.requireNonNull(getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.user_privacy_dialog);
        // initView needs the inflated layout, and initListener needs the tvAgree and tvCancel that
        // initView finds, so this order must hold.
        initView(defaultOperatorStr, defaultOperatorFull);
        initListener();
        // A tap outside, or on rootView, still dismisses the dialog without calling the callback.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private void initListener() {
        tvAgree.setOnClickListener(id -> {
            // Without a callback the button does nothing, not even dismiss.
            if (onPrivacyDialogCallBack != null) {
                dismiss();
                onPrivacyDialogCallBack.onDialogAgree();
            }
        });

        tvCancel.setOnClickListener(id -> {
            if (onPrivacyDialogCallBack != null) {
                dismiss();
                onPrivacyDialogCallBack.onDialogDisAgree();
            }
        });
    }

    /**
     * simOperator receives the constructors' defaultOperatorFull, the only code compared below.
     */
    private void initView(String name, String simOperator) {
        TextView tvUserAgreement = findViewById(R.id.tv_agreement_text);
        tvAgree = findViewById(R.id.tv_agree);
        tvCancel = findViewById(R.id.tv_cancel);


        String agreement = getContext().getResources().getString(R.string.base_user_agreement_text);
        String privacy = getContext().getResources().getString(R.string.base_user_privacy_text);
        String operatorRules = "";
        // A switch on a null String throws NullPointerException, so simOperator must not be null.
        // Codes other than "CM", "CU" and "CT" leave operatorRules empty.
        switch (simOperator) {
            case "CM":
                operatorRules = getContext().getResources().getString(R.string.base_net_operator_rules_cm);
                break;
            case "CU":
                operatorRules = getContext().getResources().getString(R.string.base_net_operator_rules_cu);
                break;
            case "CT":
                operatorRules = getContext().getResources().getString(R.string.base_net_operator_rules_ct);
                break;
        }
        //拼接文本
        String textContent = "";
        int operatorStart = 0;
        int operatorEnd = 0;
        if ("CM".equals(simOperator) || "CU".equals(simOperator) || "CT".equals(simOperator)) {//已知运营商，附加运营商协议
            textContent = "阅读并同意" + agreement + "和" + privacy + "以及" + operatorRules + "，Qing将严格保护你的个人信息安全";
            // indexOf finds the first occurrence, so the span lands on the right words only if the
            // rules text appears nowhere earlier in the sentence.
            operatorStart = textContent.indexOf(operatorRules);
            operatorEnd = operatorStart + operatorRules.length();
        } else {
            //其他情况只显示用户协议和隐私政策
            textContent = "阅读并同意" + agreement + "和" + privacy + "，Qing将严格保护你的个人信息安全";
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(textContent);
        // If a phrase is not found, indexOf returns -1 and setSpan throws; the catch then keeps
        // the plain text but skips the remaining spans and the movement method.
        try {
            //用户协议
            int agreementStart = textContent.indexOf(agreement);
            int agreementEnd = agreementStart + agreement.length();

            //隐私政策
            int privacyStart = textContent.indexOf(privacy);
            int privacyEnd = privacyStart + privacy.length();

            //添加点击事件
            int linkColor = getContext().getResources().getColor(R.color.color_dialog_title);

            builder.setSpan(new TextClickSpan(CLICK_TYPE_AGREEMENT), agreementStart, agreementEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(linkColor), agreementStart, agreementEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(new TextClickSpan(CLICK_TYPE_PRIVACY), privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(linkColor), privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);


            if ("CM".equals(simOperator) || "CU".equals(simOperator) || "CT".equals(simOperator)) {//运营商协议
                builder.setSpan(new TextClickSpan(CLICK_TYPE_OPERATOR), operatorStart, operatorEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(linkColor), operatorStart, operatorEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            // LinkMovementMethod makes the TextView pass taps to the ClickableSpans; without it
            // the links would not respond.
            tvUserAgreement.setMovementMethod(LinkMovementMethod.getInstance());


        } catch (Exception e) {
            e.printStackTrace();
        }
        // setText runs after the try so the sentence is shown even when span setup fails.
        tvUserAgreement.setText(builder);
        findViewById(R.id.rootView).setOnClickListener(view -> dismiss());
    }

    public UserPrivacyDialog(Context context, String defaultOperatorStr, String defaultOperatorFull) {
        this(context, R.style.ImprovedDialog, defaultOperatorStr, defaultOperatorFull);
        // The theme-based constructor has already built the view, so only the window flag is added
        // here; in landscape it hides the status bar.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Objects.requireNonNull(getWindow()).addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//横屏时全屏显示
        }
    }

    /**
     * An empty override keeps the back key from closing the dialog.
     */
    @Override
    public void onBackPressed() {
    }

    private class TextClickSpan extends ClickableSpan {
        private final int clickType;

        public TextClickSpan(int clickType) {
            this.clickType = clickType;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Draws each link in agree_text_clickable without an underline.
            ds.setColor(getContext().getResources().getColor(R.color.agree_text_clickable));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View view) {
            // Link taps are ignored until a callback is set.
            if (onPrivacyDialogCallBack == null) {
                return;
            }
            switch (clickType) {
                case CLICK_TYPE_OPERATOR:
                    onPrivacyDialogCallBack.onOperatorClick();
                    break;
                case CLICK_TYPE_AGREEMENT:
                    onPrivacyDialogCallBack.onUserAgreementClick();
                    break;
                case CLICK_TYPE_PRIVACY:
                    onPrivacyDialogCallBack.onUserPrivacyClick();
                    break;

            }
        }
    }

    /**
     * Implemented by the host; the agree and disagree methods run after dismiss, while the click
     * methods fire with the dialog still open.
     */
    public interface OnPrivacyDialogCallBack {
        void onDialogAgree();

        void onDialogDisAgree();

        void onUserAgreementClick();

        void onUserPrivacyClick();

        void onUserSdkPrivacyClick();

        void onOperatorClick();
    }


    public void setOnPrivacyDialogCallBack(OnPrivacyDialogCallBack onPrivacyDialogCallBack) {
        this.onPrivacyDialogCallBack = onPrivacyDialogCallBack;
    }

}

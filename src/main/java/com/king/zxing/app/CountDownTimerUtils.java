/*
 * Drives a send-code style button from an Android CountDownTimer. start disables the TextView and
 * applies the counting colors, and each tick writes the remaining whole seconds through the format
 * string. Finish or cancel restores the default label, the enabled state and the normal colors.
 * isCounting stops runs from overlapping, and an optional listener hears of start, ticks and
 * finish. release must be the last call, since it drops the view, listener and timer.
 */
package com.king.zxing.app;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class CountDownTimerUtils {

    // 默认配置
    private static final int DEFAULT_TOTAL_TIME = 60 * 1000; // 默认倒计时60秒
    private static final int DEFAULT_INTERVAL = 1000; // 默认间隔1秒
    private static final String DEFAULT_TEXT = "获取验证码"; // 默认文本
    private static final String DEFAULT_FORMAT = "%d秒后重新获取"; // 默认格式
    /**
     * Needs a single %d for the remaining seconds, e.g. 42 gives "42秒后重新获取".
     */
    private String format = DEFAULT_FORMAT;

    // 核心组件
    private CountDownTimer countDownTimer;
    private TextView textView;

    // 状态控制
    private boolean isCounting = false;
    private boolean isAutoReset = false;

    // 颜色配置
    private int normalTextColor = -1;
    /**
     * -1 marks a color as not configured, and the matching setTextColor or setTint call is then
     * skipped.
     */
    private int countingTextColor = -1;
    private int normalBgColor = -1;
    private int countingBgColor = -1;
    private int disabledBgColor = -1;

    // 回调接口
    private OnCountDownListener listener;

    public interface OnCountDownListener {
        void onTick(long millisUntilFinished);
        void onFinish();
        void onStart();
    }

    public CountDownTimerUtils(TextView textView) {
        this.textView = textView;
        initDefaultCountDownTimer();
    }

    public CountDownTimerUtils(TextView textView, long totalTime, long interval) {
        this.textView = textView;
        initCountDownTimer(totalTime, interval);
    }

    /**
     * 初始化默认倒计时
     */
    private void initDefaultCountDownTimer() {
        initCountDownTimer(DEFAULT_TOTAL_TIME, DEFAULT_INTERVAL);
    }

    /**
     * 初始化倒计时
     */
    private void initCountDownTimer(long totalTime, long interval) {
        // Each call builds a new timer and replaces the field without cancelling the old one, so
        // the callers that rebuild mid-run, setTotalTime and reset, cancel first.
        countDownTimer = new CountDownTimer(totalTime, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates: 59800 ms left shows 59.
                long seconds = millisUntilFinished / 1000;
                updateTextView(seconds);
                if (listener != null) {
                    listener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                resetTextView();
                // The view is restored before the listener runs, so listener code sees the default
                // label and an enabled button.
                isCounting = false;

                if (listener != null) {
                    listener.onFinish();
                }

                if (isAutoReset) {
                    // 自动重新开始（可选）
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        // A manual start within the 2000 ms delay wins, and this is skipped; after
                        // release, start returns early because the view is gone.
                        if (!isCounting) {
                            CountDownTimerUtils.this.start();
                        }
                    }, 2000); // 2秒后自动开始
                }
            }
        };
    }

    /**
     * 开始倒计时
     */
    public void start() {
        // A null view means release has run, so nothing starts; the isCounting check makes
        // repeated taps ignored rather than restarting the count.
        if (textView == null || isCounting) return;
        isCounting = true;
        textView.setEnabled(false);

        // 倒计时颜色
        if (countingTextColor != -1) {
            textView.setTextColor(countingTextColor);
        }

        // The tint is applied only when the view has a background drawable.
        if (countingBgColor != -1 && textView.getBackground() != null) {
            textView.getBackground().setTint(countingBgColor);
        }

        countDownTimer.start();
        if (listener != null) {
            listener.onStart();
        }
    }

    public void cancel() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            isCounting = false;
            resetTextView();
        }
    }

    public void reset() {
        cancel();
        // Always rebuilds the default 60 s / 1 s timer, discarding a total set by setTotalTime or
        // by the three-argument constructor.
        initDefaultCountDownTimer();
        resetTextView();
    }

    /**
     * 更新 TextView 显示
     */
    private void updateTextView(long seconds) {
        if (textView == null) return;

        textView.setText(String.format(format, seconds));
    }

    /**
     * 重置 TextView 显示
     */
    private void resetTextView() {
        if (textView == null) return;
        textView.setText(DEFAULT_TEXT);
        textView.setEnabled(true);

        // 重置颜色
        if (normalTextColor != -1) {
            textView.setTextColor(normalTextColor);
        }

        if (normalBgColor != -1 && textView.getBackground() != null) {
            textView.getBackground().setTint(normalBgColor);
        }
    }

    // Setter 方法
    public void setFormat(String format) {
        this.format = format;
    }

    public void setTotalTime(long totalTime) {
        cancel();
        // The interval is always the 1 s default here, even if the constructor was given another
        // one.
        initCountDownTimer(totalTime, DEFAULT_INTERVAL);
    }

    public void setOnCountDownListener(OnCountDownListener listener) {
        this.listener = listener;
    }

    public void setTextColors(int normalColor, int countingColor) {
        this.normalTextColor = normalColor;
        this.countingTextColor = countingColor;
    }

    public void setBackgroundColors(int normalBgColor, int countingBgColor, int disabledBgColor) {
        this.normalBgColor = normalBgColor;
        this.countingBgColor = countingBgColor;
        this.disabledBgColor = disabledBgColor;
    }

    // 释放资源
    public void release() {
        // After this, cancel finds no timer and start finds no view, so further calls to either
        // return without doing anything.
        cancel();
        textView = null;
        listener = null;
        countDownTimer = null;
    }

    // 判断是否正在倒计时
    public boolean isCounting() {
        return isCounting;
    }

    public void setAutoReset(boolean autoReset) {
        isAutoReset = autoReset;
    }
}

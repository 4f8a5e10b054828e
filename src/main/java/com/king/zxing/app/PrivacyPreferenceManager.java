/*
 * Stores whether the user accepted the privacy terms as one boolean in a private SharedPreferences
 * file; every method opens the same file and key, so a write by one is seen by the others.
 */
package com.king.zxing.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 隐私同意存储工具类
 */
public class PrivacyPreferenceManager {
    private static final String PREF_NAME = "user_privacy_prefs";
    private static final String KEY_AGREED = "has_agreed_privacy";

    // 设置同意状态
    public static void setPrivacyAgreed(Context context, boolean agreed) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_AGREED, agreed);
        // apply updates the in-memory copy at once, so hasPrivacyAgreed called right after already
        // sees the new value.
        editor.apply(); // 异步保存
    }

    // 获取同意状态
    public static boolean hasPrivacyAgreed(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(KEY_AGREED, false); // 默认false（未同意）
    }

    // 清除同意状态
    public static void clearPrivacyAgreement(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Removing the key makes hasPrivacyAgreed fall back to false, so shouldShowPrivacyDialog
        // returns true again.
        editor.remove(KEY_AGREED);
        editor.apply();
    }

    // 检查是否需要显示隐私对话框
    public static boolean shouldShowPrivacyDialog(Context context) {
        return !hasPrivacyAgreed(context);
    }
}

/*
 * Camera screen that decodes QR codes only and returns the first decoded text to the activity that
 * started it, then closes. The overrides supply the beep setting, a QR-only analyzer and the
 * layout, and onScanResultCallback delivers the result.
 */
package com.king.zxing.app;

import android.content.Intent;

import com.google.zxing.Result;
import com.king.camera.scan.AnalyzeResult;
import com.king.camera.scan.CameraScan;
import com.king.camera.scan.analyze.Analyzer;
import com.king.zxing.BarcodeCameraScanActivity;
import com.king.zxing.DecodeConfig;
import com.king.zxing.DecodeFormatManager;
import com.king.zxing.analyze.MultiFormatAnalyzer;
import com.qing2000.qrcode.R;

/**
 * 扫描二维码界面
 */
public class QRCodeScanActivity extends BarcodeCameraScanActivity{

    @Override
    public void initCameraScan(CameraScan<Result> cameraScan) {
        super.initCameraScan(cameraScan);
        // 根据需要设置CameraScan相关配置
        cameraScan.setPlayBeep(true);
    }

    @Override
    public Analyzer<Result> createAnalyzer() {
        /**
         * 只扫描二维码，扫码定制配置
         */
        DecodeConfig config = new DecodeConfig();
        // QR_CODE_HINTS restricts decoding to QR codes, and with full-area scan off only a box
        // sized by ratio 0.8, with zero offsets, is analyzed.
        config.setHints(DecodeFormatManager.QR_CODE_HINTS)
                .setFullAreaScan(false)
                .setAreaRectRatio(0.8f)
                .setAreaRectVerticalOffset(0)
                .setAreaRectHorizontalOffset(0);
        return new MultiFormatAnalyzer(config);
    }

    /**
     * Analysis is stopped first so further frames cannot fire this callback again before finish
     * takes effect.
     */
    @Override
    public void onScanResultCallback(AnalyzeResult<Result> result) {
        //停止分析
        getCameraScan().setAnalyzeImage(false);
        //返回结果
        Intent intent = new Intent();
        // The caller reads the text under CameraScan.SCAN_RESULT from the RESULT_OK intent.
        intent.putExtra(CameraScan.SCAN_RESULT, result.getResult().getText());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_qrcode_scan;
    }
}

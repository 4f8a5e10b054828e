/*
 * Fetches a one-time code over an HTTP GET off the main thread and hands the text back through a
 * callback. getOTP builds a GetOTPTask with the callback and base URL and starts it.
 * doInBackground appends the phone number, reads the body from the success or error stream, and
 * returns either the body or a string tagged "Error:" or "Exception:". onPostExecute then routes
 * that string to onSuccess or onFailure on the main thread. Each task instance holds its own
 * callback, URL and caught exception, so concurrent calls share no state.
 */
package com.king.zxing.app;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class OTPRequest {

    // 回调接口
    public interface OTPCallback {
        /**
         * Both methods are called on the main thread from onPostExecute; onFailure receives the
         * tagged error text built in doInBackground, not a parsed message.
         */
        void onSuccess(String response);
        void onFailure(String error);
    }

    /**
     * 获取OTP的异步方法
     */
    public static void getOTP(String phoneNumber, String baseUrl, OTPCallback callback) {
        // The phone number is appended to baseUrl verbatim, so baseUrl must already end where the
        // number belongs, e.g. "...?phone=".
        new GetOTPTask(callback,baseUrl).execute(phoneNumber);
    }

    /**
     * 内部AsyncTask类实现HTTP请求
     */
    private static class GetOTPTask extends AsyncTask<String, Void, String> {
        private OTPCallback callback;
        /**
         * Set only when the request throws; onPostExecute treats any non-null value as failure.
         */
        private Exception exception;
        private String baseUrl;

        public GetOTPTask(OTPCallback callback,String baseUrl) {
            this.callback = callback;
            this.baseUrl = baseUrl;
        }

        @Override
        protected String doInBackground(String... params) {
            if (params.length == 0) {
                return "Phone number is required";
            }

            String phoneNumber = params[0];
            String requestUrl = baseUrl + phoneNumber;

            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;
            String response = "";

            try {
                URL url = new URL(requestUrl);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                // On a connect or read timeout the catch below returns an "Exception:" string.
                urlConnection.setConnectTimeout(10000); // 10秒连接超时
                urlConnection.setReadTimeout(10000); // 10秒读取超时
                urlConnection.setRequestProperty("Accept", "application/json");
                urlConnection.setRequestProperty("User-Agent", "Android-App");

                // 获取响应状态码
                int responseCode = urlConnection.getResponseCode();
                Log.d("OTPRequest", "Response Code: " + responseCode);

                // 根据状态码选择输入流
                InputStream inputStream;
                // Any 2xx counts as success; e.g. a 404 reads the error stream and returns "Error:
                // 404, Response: <body>".
                if (responseCode >= 200 && responseCode < 300) {
                    inputStream = urlConnection.getInputStream();
                } else {
                    inputStream = urlConnection.getErrorStream();
                }

                // 读取响应
                reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder builder = new StringBuilder();
                String line;

                // readLine drops line breaks, so a body "a\nb" comes back as "ab".
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }

                response = builder.toString();

                // 如果响应码不是成功，返回错误信息
                if (responseCode < 200 || responseCode >= 300) {
                    return "Error: " + responseCode + ", Response: " + response;
                }

            } catch (Exception e) {
                exception = e;
                return "Exception: " + e.getMessage();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        Log.e("OTPRequest", "Error closing reader", e);
                    }
                }
            }

            return response;
        }

        @Override
        protected void onPostExecute(String result) {
            if (callback != null) {
                // Success needs no stored exception and no "Error:" or "Exception:" prefix,
                // matching the strings doInBackground builds on failure.
                if (exception == null && !result.startsWith("Error:") && !result.startsWith("Exception:")) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure(result);
                }
            }
        }
    }
}

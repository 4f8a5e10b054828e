/*
 * Fetches a one-time code with a blocking HTTP GET and returns the response body or throws. The
 * phone number is URL-encoded and appended to a base URL read from the system property "otp.url",
 * with a built-in default, and only status 200 counts as success. The call blocks the calling
 * thread, so on Android it must run off the main thread.
 */
package com.king.zxing.app;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 同步验证码请求类
 */
public class SimpleOTPRequest {

    public static String getOTPSync(String phoneNumber) {
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;

        try {
            // Encoding guards the query value, e.g. "+86 138" becomes "%2B86+138".
            String encodedPhone = URLEncoder.encode(phoneNumber, "UTF-8");
            String urlString = System.getProperty("otp.url", "https://otp-api.example/api/app/config/mjb/otp?phone=") + encodedPhone;

            URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(10000);
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setRequestProperty("Content-Type", "application/json");

            int responseCode = urlConnection.getResponseCode();

            InputStream inputStream;
            // Only 200 is accepted; a 201 or 204 takes the error path too.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                inputStream = urlConnection.getInputStream();
            } else {
                inputStream = urlConnection.getErrorStream();
            }

            reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder response = new StringBuilder();
            String line;

            while ((line = reader.readLine()) != null) {
                response.append(line);
            }

            if (responseCode != HttpURLConnection.HTTP_OK) {
                // This exception is caught just below and wrapped, so callers always see "Request
                // failed" with the HTTP message in its cause.
                throw new RuntimeException("HTTP error: " + responseCode + ", " + response.toString());
            }

            return response.toString();

        } catch (Exception e) {
            throw new RuntimeException("Request failed", e);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}

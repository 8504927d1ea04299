/*
 * Fires an HTTP GET at a URL read from a string resource each time a station view is tracked, and
 * only logs what comes back. The constructor reads the URL once. trackStationView skips the call
 * when StringUtil reports that URL empty; otherwise it starts a new background thread for that
 * call. The thread connects, logs the status code, reads the body into one string and logs it.
 * Nothing reaches the caller, and every failure ends in a log line or a printed stack trace.
 */
package com.fenvitor.player.library.managers.analytics;

import android.content.Context;
import android.util.Log;

import com.fenvitor.player.library.R;
import com.fenvitor.player.library.utils.StringUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class RFIAnalyticsManager {

    private static final String TAG = RFIAnalyticsManager.class.getSimpleName();

    /**
     * Set once in the constructor and never changed, so a new URL takes effect only through a new
     * instance.
     */
    private String serverUrl;

    public RFIAnalyticsManager(Context context) {
        serverUrl = context.getString(R.string.cfg_rfi_analytics_url);
        Log.d(TAG, "serverUrl=" + serverUrl);
    }

    /**
     * The lock covers only creating and starting the thread; the request runs on that thread
     * outside the lock, so several calls in a row can have requests in flight at once.
     */
    public synchronized void trackStationView() {
        if (!StringUtil.isStringEmpty(serverUrl)) {
            try {
                Thread thread = new Thread() {
                    public void run() {
                        super.run();
                        try {
                            Log.d(TAG, "request=" + serverUrl);

                            URL url = new URL(serverUrl);

                            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                            // A slow server can hold the thread up to 15 s to connect and then up
                            // to 10 s for each read.
                            conn.setReadTimeout(10000 /* milliseconds */);
                            conn.setConnectTimeout(15000 /* milliseconds */);
                            conn.setRequestMethod("GET");
                            conn.setDoInput(true);
                            conn.connect();

                            // Blocks until the status line arrives; for an error status,
                            // getInputStream below throws, which the inner catch turns into a null
                            // result.
                            int response = conn.getResponseCode();
                            Log.d(TAG, "response=" + response);
                            StringBuffer sb = new StringBuffer();
                            InputStream is = null;
                            try {
                                is = new BufferedInputStream(conn.getInputStream());
                                // No charset is given, so the body is decoded with the platform
                                // default charset.
                                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                                String inputLine = "";
                                // readLine drops line terminators, so a body "a\nb" is logged as
                                // "ab".
                                while ((inputLine = br.readLine()) != null) {
                                    sb.append(inputLine);
                                }
                            } catch (Exception e) {
                                Log.i(TAG, "Error reading InputStream");
                                // Null makes the log show result=null instead of whatever part of
                                // the body was read before the failure.
                                sb = null;
                            } finally {
                                // is stays null when getInputStream itself threw, and then there
                                // is nothing to close.
                                if (is != null) {
                                    try {
                                        is.close();
                                    } catch (IOException e) {
                                        Log.i(TAG, "Error closing InputStream");
                                    }
                                }
                                // Runs in finally so the connection is released on both the
                                // success and the failed-read paths.
                                conn.disconnect();
                            }
                            String result = sb == null ? null : sb.toString();
                            Log.d(TAG, "result=" + result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                thread.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

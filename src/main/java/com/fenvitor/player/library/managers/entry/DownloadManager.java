/*
 * Downloads URLs to local files on AsyncTask background threads, sharing one download per URL
 * among all the listeners that request it. downloadUrlToFileAsync registers the listener and
 * starts a task only for the first listener of a URL. The task streams the body into
 * "<local>.temp" and renames that file onto the target when done. cancelDownload flags the URL in
 * a set that the read loop polls, and interrupts the task. Listeners hear of success from
 * onPostExecute, of failure and cancel through a main-looper Handler, and of progress through
 * throttled updates; endDownload then clears the URL from every map.
 */
package com.fenvitor.player.library.managers.entry;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;

import com.fenvitor.player.library.ui.engine.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * DownloadManager. <br/>
 * Use {@link #downloadUrlToFileAsync(String, String, DownloadTaskListener) downloadUrlToFileAsync} class to start a
 * download.
 */
public class DownloadManager {

    private static final String TAG = DownloadManager.class.getSimpleName();
    /**
     * Minimum milliseconds between two progress callbacks.
     */
    private static final long MIN_UPDATE_INTERVAL = 100;
    /**
     * Keyed by URL; a key being present means a download for it is running or finishing.
     */
    private Map<String, List<DownloadTaskListener>> listenersMap = new HashMap<String, List<DownloadTaskListener>>();
    /**
     * Synchronized because the background read loop checks it while the main thread adds to it.
     */
    private Set<String> canceled = Collections.synchronizedSet(new HashSet<String>());
    private Map<String, AsyncTask> downloadTasks = new HashMap<String, AsyncTask>();
    private static DownloadManager instance;
    /**
     * Bound to the main looper, so failure and cancel callbacks run on the UI thread.
     */
    private Handler handler;

    private DownloadManager(Context context) {
        this.handler = new Handler(context.getMainLooper());
    }

    public static void initialize(Context context) {
        // Each call replaces the instance, and the maps of any earlier instance go with it.
        instance = new DownloadManager(context);
    }

    public static DownloadManager getInstance() {
        return instance;
    }

    /**
     * Downloads the file at the url to the specified location
     *
     * @param url      the url to download
     * @param local    the local file path to write to
     * @param listener notified about the download progress and result
     */
    public void downloadUrlToFileAsync(String url, String local, DownloadTaskListener listener) {
        Log.d(TAG, "downloadUrlToFileAsync url=" + url + " file=" + local);
        File parentDir = new File(local).getParentFile();
        // Creates missing parent directories so the temp file can be opened in them.
        parentDir.mkdirs();
        // A second request for a URL that is already downloading only adds its listener. Its local
        // path is ignored, and the file is written only to the first request's path.
        boolean firstListener = listenersMap.get(url) == null;
        addDownloadListener(url, listener);

        if (firstListener) {
            AsyncTask<String, Integer, Boolean> downloadTask = createDownloadAsyncTask();
            downloadTasks.put(url, downloadTask);
            downloadTask.execute(url, local);
        }
    }

    public synchronized void cancelDownload(String url) {
        canceled.add(url);
        if (downloadTasks.get(url) != null) {
            // cancel(true) interrupts the worker. AsyncTask then calls onCancelled instead of
            // onPostExecute, so no success is reported.
            downloadTasks.get(url).cancel(true);
        }
    }

    public static void clean() {
        // After this, getInstance returns null until initialize runs again.
        instance = null;
    }

    @NonNull
    private AsyncTask<String, Integer, Boolean> createDownloadAsyncTask() {
        return new AsyncTask<String, Integer, Boolean>() {
            private String url;
            private String local;
            // Per-task timestamp used to throttle progress updates.
            private long lastProgressUpdate = 0L;

            @Override
            protected
            @NonNull
            Boolean doInBackground(String... params) {
                url = params[0];
                local = params[1];

                try {
                    // downloadContent returns normally after a cancel break, so the flag is
                    // checked again here. If it is set, the partial temp file is deleted and
                    // cancel is reported; otherwise the temp file is moved to the final path.
                    downloadContent();
                    String temp = local + ".temp";
                    if (canceled.contains(url)) {
                        try {
                            new File(temp).delete();
                        } catch (Exception e) {
                            Log.e(TAG, "Could not delete temporary file:" + temp, e);
                        }

                        sendDownloadCancel(url, local);
                    } else {
                        File f = new File(temp);
                        f.renameTo(new File(local));
                    }
                } catch (Exception e) {
                    Log.w(TAG, "Exception occured while trying to download url:" + url + "into: " + local, e);
                    if (canceled.contains(url)) {
                        sendDownloadCancel(url, local);
                    } else {
                        sendDownloadFailed(url, local, e);
                    }

                    // Returning false stops onPostExecute from reporting success.
                    return false;
                }

                return true;
            }

            @Override
            protected void onPostExecute(@NonNull Boolean value) {
                Log.d(TAG, "onPostExecute " + value);
                // Runs on the main thread, and only when doInBackground returned true.
                if (value) {
                    sendDownloadSuccess(url, local);
                }
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);

                // lastProgressUpdate starts at 0, so the first update always passes. For example,
                // if the last update was sent at 1000 ms, one arriving at 1050 ms is dropped and
                // one at 1150 ms is sent.
                if (System.currentTimeMillis() - lastProgressUpdate > MIN_UPDATE_INTERVAL) {
                    sendDownloadProgress(url, local, values[0]);
                    lastProgressUpdate = System.currentTimeMillis();
                }
            }

            private void downloadContent() throws Exception {
                InputStream input = null;
                OutputStream output = null;
                HttpURLConnection connection = null;
                try {
                    // The URL is encoded through Util before a URL object is built from it.
                    String urlEncoded = Util.getEncodedUrl(url);

                    URL downloadUrl = new URL(urlEncoded);

                    connection = (HttpURLConnection) downloadUrl.openConnection();

                    connection.connect();


                    // expect HTTP 200 OK, so we don't mistakenly save error report
                    // instead of the file
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        // A status other than 200 throws, which sends the task into the failure or
                        // cancel path in doInBackground.
                        throw new Exception("html error code=" + connection.getResponseCode() + " message=" + connection.getResponseMessage());
                    }

                    // this will be useful to display download percentage
                    // might be -1: server did not report the length
                    int fileLength = connection.getContentLength();

                    // download the file

                    input = connection.getInputStream();
                    String temp = local + ".temp";
                    output = new FileOutputStream(temp);

                    byte data[] = new byte[4096];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        // allow canceling
                        if (canceled.contains(url)) {
                            // Leaves a partial temp file, which doInBackground deletes.
                            break;
                        }
                        total += count;
                        // publishing the progress....
                        if (fileLength > 0) // only if total length is known
                        {
                            // total is a long, so total * 100 cannot overflow int arithmetic. For
                            // example, 1,000 of 4,000 bytes gives 25.
                            publishProgress((int) (total * 100 / fileLength));
                        }
                        output.write(data, 0, count);
                    }
                } finally {
                    // Close errors are only logged, so they never hide the download's result or
                    // exception.
                    try {
                        if (output != null) {
                            output.close();
                        }

                        if (input != null) {
                            input.close();
                        }
                    } catch (IOException ignored) {
                        Log.w(TAG, "Could not close input/output");
                    }

                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        };
    }

    /**
     * Already on the main thread through onPostExecute, so it calls listeners directly rather than
     * posting.
     */
    private synchronized void sendDownloadSuccess(String url, String file) {
        List<DownloadTaskListener> listeners = listenersMap.get(url);
        if (listeners != null) {
            for (DownloadTaskListener listener : listeners) {
                listener.onDownloadSuccess(url, file);
            }
        }

        endDownload(url);
    }

    private synchronized void sendDownloadFailed(final String url, final String file, final Exception exception) {
        // Posted because this is called from doInBackground on the worker thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<DownloadTaskListener> listeners = listenersMap.get(url);
                if (listeners != null) {
                    for (DownloadTaskListener listener : listeners) {
                        listener.onDownloadFailed(url, file, exception);
                    }

                    listenersMap.remove(url);
                }
                endDownload(url);
            }
        });
    }

    private synchronized void sendDownloadCancel(final String url, final String file) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<DownloadTaskListener> listeners = listenersMap.get(url);
                if (listeners != null) {
                    for (DownloadTaskListener listener : listeners) {
                        listener.onDownloadCancel(url, file);
                    }

                    listenersMap.remove(url);
                }
                endDownload(url);
            }
        });
    }

    /**
     * Once cleared, a new request for the same URL starts a fresh task. It has no lock of its own
     * and relies on its callers' threads.
     */
    private void endDownload(String url) {
        listenersMap.remove(url);
        canceled.remove(url);
        downloadTasks.remove(url);
    }

    /**
     * Called from onProgressUpdate, which runs on the main thread.
     */
    private synchronized void sendDownloadProgress(String url, String file, int progress) {
        List<DownloadTaskListener> listeners = listenersMap.get(url);
        if (listeners != null) {
            for (DownloadTaskListener listener : listeners) {
                listener.onDownloadProgress(url, file, progress);
            }
        }
    }

    /**
     * Each URL keeps its own LinkedList, so a listener added twice is called twice.
     */
    private synchronized void addDownloadListener(String url, DownloadTaskListener listener) {
        List<DownloadTaskListener> list = listenersMap.get(url);
        if (list == null) {
            list = new LinkedList<DownloadTaskListener>();
            listenersMap.put(url, list);
        }
        list.add(listener);
    }
}

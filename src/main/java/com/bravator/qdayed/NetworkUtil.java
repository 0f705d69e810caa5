/*
 * dispatchDownload starts a thread, runs download on it and passes the resulting boolean to the
 * notifier on that same thread. download yields false on any IOException, on a status other than
 * 200 or on a failed rename, and true only when the rename succeeds.
 */
package com.bravator.qdayed;

import android.content.Context;

import com.bravator.qdayed.b.DownloadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtil {

    /**
     * Fetches the task's URL on a background thread and tells the notifier how it ended.
     */
    public static void dispatchDownload(Context context, final DownloadTask task,
            final DownloadNotifier notifier) {
        // Each call makes a new Thread, with no pool or limit, so the caller returns at once and
        // the outcome arrives later through the notifier.
        new Thread() {
            @Override
            public void run() {
                notifier.onFinished(download(task));
            }
        }.start();
    }

    /**
     * The body goes to a temporary file beside the target, which takes its name only when the
     * download is whole, so a failed one leaves no partial file. The name may hold '/', so the
     * parent folders are made here.
     */
    static boolean download(DownloadTask task) {
        // Declared outside the try so the outer finally can delete whatever temp file was made,
        // whichever way the method exits.
        File part = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(task.url).openConnection();
            try {
                // Reading the response code sends the request. A 404, say, returns false here
                // before any folder or file is made, and the inner finally still disconnects.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                    return false;
                File dir = task.target.getParentFile();
                dir.mkdirs();
                // The temp file is made in the target's own folder, so the rename below stays in
                // one directory. The null suffix gives the default ".tmp".
                part = File.createTempFile("download", null, dir);
                try (InputStream in = conn.getInputStream();
                        OutputStream out = new FileOutputStream(part)) {
                    in.transferTo(out);
                }
                // The rename's result is the outcome: false when it fails, even though the whole
                // body was read.
                return part.renameTo(task.target);
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            return false;
        } finally {
            // After a successful rename the temp path no longer exists and delete does nothing.
            // After any failure it removes the partial file.
            if (part != null)
                part.delete();
        }
    }
}

/*
 * Stand-in for Aria's download task (see com.arialyy.aria.core.Aria): downloads its URL over HTTP
 * into its path and reports start, progress, completion, cancel or failure to the listeners.
 */
package com.arialyy.aria.core.download;

import com.arialyy.aria.core.inf.AbsNormalEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class DownloadTask {
    private final String url;
    private final String path;
    private volatile boolean cancelled;
    private volatile long fileSize;
    private volatile long currentProgress;

    DownloadTask(String url, String path) {
        this.url = url;
        this.path = path;
    }

    void download() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            fileSize = connection.getContentLengthLong();
            File file = new File(path);
            file.getParentFile().mkdirs();
            DownloadReceiver.dispatch(l -> l.onTaskStart(this));
            // The file is opened anew and written from byte zero with no Range request, unlike
            // Aria, which resumes a partial download.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while (!cancelled && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    currentProgress += n;
                    if (fileSize > 0) {
                        // Fires after every buffer read while the size is known, unlike Aria,
                        // which throttles running events to an update interval.
                        DownloadReceiver.dispatch(l -> l.onTaskRunning(this));
                    }
                }
            }
            if (cancelled) {
                DownloadReceiver.dispatch(l -> l.onTaskCancel(this));
            } else {
                DownloadReceiver.dispatch(l -> l.onTaskComplete(this));
            }
        } catch (Exception e) {
            DownloadReceiver.dispatch(l -> l.onTaskFail(this, e));
        }
    }

    void cancel() {
        cancelled = true;
    }

    public String getKey() {
        return url;
    }

    public String getDownloadPath() {
        return path;
    }

    public AbsNormalEntity getDownloadEntity() {
        return new AbsNormalEntity(new File(path).getName());
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getCurrentProgress() {
        return currentProgress;
    }

    public int getPercent() {
        return fileSize > 0 ? (int) (currentProgress * 100 / fileSize) : 0;
    }

    public String getConvertCurrentProgress() {
        return String.format(Locale.US, "%.1fKB", currentProgress / 1024f);
    }
}

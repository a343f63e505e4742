/*
 * Stand-in for Aria's download target (see com.arialyy.aria.core.Aria): one URL, the file it is
 * saved to, and its record, which start() makes and removeRecord() drops (stopping the download).
 */
package com.arialyy.aria.core.download;

public class DownloadTarget {
    private final String url;
    private String path;

    DownloadTarget(String url) {
        this.url = url;
    }

    /**
     * The file is always written anew, so forceDownload changes nothing here.
     */
    public DownloadTarget setFilePath(String path, boolean forceDownload) {
        this.path = path;
        return this;
    }

    /**
     * This does nothing here, though Aria resets the task's state.
     */
    public DownloadTarget resetState() {
        return this;
    }

    public void start() {
        DownloadTask task = new DownloadTask(url, path);
        DownloadReceiver.RECORDS.put(url, task);
        new Thread(task::download, "aria-" + url).start();
    }

    public void removeRecord() {
        DownloadTask task = DownloadReceiver.RECORDS.remove(url);
        if (task != null) {
            task.cancel();
        }
    }
}

/*
 * Immutable message naming the download URL whose task should be cancelled.
 */
package com.evreno.deskx.download;

/**
 * 取消下载任务
 */
public class ClearTask {
    private final String url;

    public ClearTask(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}

/*
 * Immutable download request holding the source URL, the name to save under and the MD5 the
 * downloaded file is expected to match.
 */
package com.evreno.deskx.download;

/**
 * 下载任务：name 为保存在下载目录中的文件名
 */
public class Task {
    private final String url;
    private final String name;
    private final String md5;

    public Task(String url, String name, String md5) {
        this.url = url;
        this.name = name;
        this.md5 = md5;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getMd5() {
        return md5;
    }
}

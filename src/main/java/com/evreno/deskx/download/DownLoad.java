/*
 * Mutable result record for one download. It carries the saved file, its MD5 and the source URL
 * alongside the status code, so a receiver can match the result to a download and check the file.
 */
package com.evreno.deskx.download;

import java.io.File;

/**
 * 下载结果：code 为 0 表示下载完成，-1 表示下载失败
 */
public class DownLoad {
    private File file;
    private String md5;
    private int code;
    private String url;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

/*
 * Generic envelope for weather service replies, pairing a status number with a typed payload.
 */
package com.evreno.deskx.weather;

/**
 * 天气接口的返回：status 为 1000 表示成功
 */
public class ResultFormat<T> {
    private int status;
    private T data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}

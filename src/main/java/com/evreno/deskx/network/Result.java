/*
 * Generic envelope for hotel server replies, used by the start request and the app group request,
 * pairing a status code and message with a typed payload.
 */
package com.evreno.deskx.network;

/**
 * 服务器返回的数据：msg 中带有数据版本号
 */
public class Result<T> {
    private int code;
    private String msg;
    private T data;

    public boolean isSuccessful() {
        // Only code 200 counts as success. Any other code fails, including the 0 left when the
        // reply has no code key.
        return code == 200;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}

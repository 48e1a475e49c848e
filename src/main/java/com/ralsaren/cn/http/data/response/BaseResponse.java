/*
 * Generic serializable envelope holding a status code, a message and a typed payload, with a
 * helper that maps the code to a 0/1 flag.
 */
package com.ralsaren.cn.http.data.response;

import java.io.Serializable;

/**
 * 接口统一返回：code 为 200 时成功，msg 为提示信息，data 为数据
 */
public class BaseResponse<T> implements Serializable {

    /** 成功的 code */
    public static final int SUCCESS_CODE = 200;

    private int code;
    private String msg;
    private T data;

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

    /**
     * 0 成功，1 失败（调用方以 isSuccess() == 1 判断失败）
     */
    public int isSuccess() {
        // The int field defaults to 0, so an envelope whose code was never set counts as failed
        // and yields 1, the same as any code other than 200.
        return code == SUCCESS_CODE ? 0 : 1;
    }

    @Override
    public String toString() {
        return "BaseResponse{code=" + code + ", msg='" + msg + "', data=" + data + '}';
    }
}

/*
 * Builds the envelope that endpoints return. success sets code 200 and msg "success" with optional
 * data, and fail sets 500 with the reason and no data. data swaps the payload of an existing
 * instance and returns it for chaining.
 */
package com.eltavel.sdk.util;

import lombok.Data;

/**
 * What every endpoint answers: code 200, or 500 with the reason in msg.
 */
@Data
public class ResponseData<T> {

    private int code;

    private String msg;

    private T data;

    public static <T> ResponseData<T> success() {
        return success(null);
    }

    @SuppressWarnings("unchecked")
    public static <T> ResponseData<T> success(Object data) {
        ResponseData<T> response = new ResponseData<>();
        response.code = 200;
        response.msg = "success";
        // The cast is unchecked, so data of the wrong type only fails where a caller reads it as
        // T.
        response.data = (T) data;
        return response;
    }

    public static <T> ResponseData<T> fail(String msg) {
        ResponseData<T> response = new ResponseData<>();
        response.code = 500;
        response.msg = msg;
        return response;
    }

    @SuppressWarnings("unchecked")
    public ResponseData<T> data(Object data) {
        this.data = (T) data;
        return this;
    }
}

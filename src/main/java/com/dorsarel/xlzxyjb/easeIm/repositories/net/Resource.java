/*
 * Immutable result wrapper for async work, built through three factories that fix which fields are
 * filled.
 */
package com.dorsarel.xlzxyjb.easeIm.repositories.net;

import androidx.annotation.Nullable;

/**
 * 一次请求的结果：状态、数据，出错时的错误码与信息
 */
public class Resource<T> {

    public final Status status;
    @Nullable
    public final T data;
    public final int errorCode;
    @Nullable
    public final String message;

    public Resource(Status status, @Nullable T data, int errorCode, @Nullable String message) {
        this.status = status;
        this.data = data;
        this.errorCode = errorCode;
        this.message = message;
    }

    public static <T> Resource<T> success(@Nullable T data) {
        // Success and loading set errorCode to 0 and message to null; error sets data to null, so
        // observers read data only when status is SUCCESS or LOADING.
        return new Resource<>(Status.SUCCESS, data, 0, null);
    }

    public static <T> Resource<T> error(int code, @Nullable String message) {
        return new Resource<>(Status.ERROR, null, code, message);
    }

    public static <T> Resource<T> loading(@Nullable T data) {
        return new Resource<>(Status.LOADING, data, 0, null);
    }
}

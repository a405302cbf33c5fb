// Stand-in for OkGo's com.lzy.okgo.model.Response: the converted body, or the failure.
package com.lzy.okgo.model;

/**
 * Keeps only the converted body and the exception, unlike OkGo's Response, which also holds the
 * raw call, the raw response and a cache flag.
 */
public final class Response<T> {

    private final T body;
    private final Throwable exception;

    private Response(T body, Throwable exception) {
        this.body = body;
        this.exception = exception;
    }

    public static <T> Response<T> success(T body) {
        return new Response<>(body, null);
    }

    public static <T> Response<T> error(T body, Throwable exception) {
        return new Response<>(body, exception);
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }
}

/*
 * Carries an int code and an optional payload. data stays null when the one-argument constructor
 * is used.
 */
package com.lormedex.baselibrary.baseutils.eventbus;

/**
 * 描述：EventBus 消息，code 区分事件，data 为携带的数据
 */
public class EventMsg<T> {

    private final int code;
    private T data;

    public EventMsg(int code) {
        this.code = code;
    }

    public EventMsg(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}

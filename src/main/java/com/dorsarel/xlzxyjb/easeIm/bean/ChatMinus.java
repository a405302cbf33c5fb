package com.dorsarel.xlzxyjb.easeIm.bean;

/**
 * Free messages left after one was used.
 */
public class ChatMinus {
    public int limit_message;
}

package com.dorsarel.xlzxyjb.easeIm.repositories.net;

/**
 * {@link Resource} 的状态
 */
public enum Status {
    SUCCESS,
    ERROR,
    LOADING
}

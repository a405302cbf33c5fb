package com.dorsarel.xlzxyjb.easeIm.bean;

/**
 * A finished voice call: its length in milliseconds, as the call kit reports it, and who hung up (1 client, 2 consultant).
 */
public class EndVoice {
    public long callTime;
    public int type;

    public EndVoice(long callTime, int type) {
        this.callTime = callTime;
        this.type = type;
    }
}

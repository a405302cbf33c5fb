// Stand-in for EaseCallType of the EaseCallKit call kit (com.hyphenate.easecallkit.base), which
// needs native RTC and the chat SDK.
package com.hyphenate.easecallkit.base;

public enum EaseCallType {
    SINGLE_VOICE_CALL(0),
    CONFERENCE_CALL(2);

    public final int code;

    EaseCallType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** The type with this code; an unknown code is a voice call. */
    public static EaseCallType getfrom(int code) {
        for (EaseCallType type : values()) {
            if (type.code == code) return type;
        }
        return SINGLE_VOICE_CALL;
    }
}

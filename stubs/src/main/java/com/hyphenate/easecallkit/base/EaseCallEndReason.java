// Stand-in for EaseCallEndReason of the EaseCallKit call kit (com.hyphenate.easecallkit.base),
// which needs native RTC and the chat SDK: how a call ended.
package com.hyphenate.easecallkit.base;

public enum EaseCallEndReason {
    /** Hung up after the call was connected. */
    EaseCallEndReasonHangup,
    /** The caller gave up before an answer. */
    EaseCallEndReasonCancel,
    /** The callee declined. */
    EaseCallEndReasonRefuse
}

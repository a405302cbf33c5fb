// Stand-in for EMCallBack of the Hyphenate chat SDK (com.hyphenate), whose served build cannot run
// on the JVM: result of an IM operation without a value.
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    default void onProgress(int progress, String status) {
    }
}

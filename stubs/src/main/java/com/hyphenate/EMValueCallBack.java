// Stand-in for EMValueCallBack of the Hyphenate chat SDK (com.hyphenate), whose served build
// cannot run on the JVM: result of an IM operation that returns a value.
package com.hyphenate;

public interface EMValueCallBack<T> {

    void onSuccess(T value);

    void onError(int error, String errorMsg);
}

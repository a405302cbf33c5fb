// Stand-in for OkGo's com.lzy.okgo.model.Progress: how far a download has got.
package com.lzy.okgo.model;

public class Progress {

    public long currentSize;
    /** -1 when the server gives no length. */
    public long totalSize;
    public float fraction;

    public Progress(long currentSize, long totalSize) {
        this.currentSize = currentSize;
        this.totalSize = totalSize;
        this.fraction = totalSize > 0 ? (float) currentSize / totalSize : 0;
    }
}

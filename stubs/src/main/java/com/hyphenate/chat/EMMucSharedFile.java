// Stand-in for EMMucSharedFile of the Hyphenate chat SDK (com.hyphenate.chat), whose served build
// cannot run on the JVM: a file shared in a group, kept under the app's files dir.
package com.hyphenate.chat;

public class EMMucSharedFile {
    String fileId;
    String fileName;
    String fileOwner;
    long fileSize;
    long updateTime;

    public String getFileName() {
        return fileName;
    }

    public String getFileOwner() {
        return fileOwner;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getFileUpdateTime() {
        return updateTime;
    }
}

// Stand-in for EMError of the Hyphenate chat SDK (com.hyphenate), whose served build cannot run on
// the JVM: the error codes the IM stand-in reports.
package com.hyphenate;

public class EMError {
    public static final int INVALID_USER_NAME = 101;
    public static final int USER_NOT_LOGIN = 201;
    public static final int USER_AUTHENTICATION_FAILED = 202;
    public static final int USER_MUTED = 219;
    public static final int GROUP_INVALID_ID = 600;
    public static final int GROUP_NOT_JOINED = 602;
    public static final int GROUP_PERMISSION_DENIED = 603;
    public static final int FILE_NOT_FOUND = 400;
}

// Stand-in for XXPermissions' permission names (com.hjq.permissions.Permission).
package com.hjq.permissions;

public final class Permission {

    public static final String ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
}

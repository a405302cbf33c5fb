/*
 * Drives RequestPermissionUtil through a real Robolectric activity in two phases. First, an
 * already granted camera permission must run the callback. Then a fine-location request answered
 * with a denial must skip the callback and set the IS_NEVER flag read through
 * SharedPreferencesUtilTwo.
 */
package com.lormedex.baselibrary.baseutils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestPermissionUtilTest {

    @Test
    public void grantedRunsTheCallbackAndAPermanentDenialIsRemembered() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Called only for its side effect on the helper, ahead of the static getBoolean read at
        // the end.
        SharedPreferencesUtilTwo.getInstance(activity);
        // A one-element array lets the lambdas set the flag, since captured locals must be
        // effectively final.
        boolean[] granted = {false};

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        RequestPermissionUtil.requestPhotoPermission(activity, () -> granted[0] = true);
        // Runs the work posted to the main looper, so the callback has happened before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(granted[0]);

        granted[0] = false;
        RequestPermissionUtil.requestPermission(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, () -> granted[0] = true);
        shadowOf(Looper.getMainLooper()).idle();
        // The util must have started a permission request for a result. That request is answered
        // below with a faked denial for the one permission.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.ACCESS_FINE_LOCATION})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED}));
        assertFalse(granted[0]);
        assertTrue(SharedPreferencesUtilTwo.getBoolean("IS_NEVER"));
    }
}

// Stand-in for EasyPhotos (com.huantansheng.easyphotos), which no registry here serves: only
// saveBitmapToDir, a PNG written with Bitmap.compress and handed to the media scanner.
package com.huantansheng.easyphotos;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;

import com.huantansheng.easyphotos.utils.bitmap.SaveBitmapCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class EasyPhotos {

    /** Writes dirPath/namePrefix&lt;unique number&gt;.png; the callback runs before this returns. */
    public static void saveBitmapToDir(Activity act, String dirPath, String namePrefix, Bitmap bitmap,
                                       boolean notifyMedia, SaveBitmapCallBack callBack) {
        File dir = new File(dirPath);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            callBack.onCreateDirFailed();
            return;
        }
        File file;
        try {
            file = File.createTempFile(namePrefix, ".png", dir);
            try (FileOutputStream out = new FileOutputStream(file)) {
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    throw new IOException("Bitmap.compress failed");
                }
            }
        } catch (IOException e) {
            callBack.onIOFailed(e);
            return;
        }
        if (notifyMedia) {
            MediaScannerConnection.scanFile(act, new String[]{file.getAbsolutePath()}, null, null);
        }
        callBack.onSuccess(file);
    }
}

// Stand-in for zxingscanner's OnScannerCompletionListener (com.mylhyl.zxing.scanner), which no
// registry here serves: told the content of each code the scanner reads.
package com.mylhyl.zxing.scanner;

import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

public interface OnScannerCompletionListener {

    void onScannerCompletion(Result rawResult, ParsedResult parsedResult, Bitmap barcode);
}

// Stand-in for zxingscanner's ScannerView (com.mylhyl.zxing.scanner), which no registry here
// serves; there is no camera here either. The dark viewfinder decodes the frames it is handed
// (decodeFrame, by whoever holds a camera or a picture: a test) with ZXing core's QR reader and
// reports each code read to the listener.
package com.mylhyl.zxing.scanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class ScannerView extends FrameLayout {
    private OnScannerCompletionListener listener;

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setOnScannerCompletionListener(OnScannerCompletionListener listener) {
        this.listener = listener;
    }

    /** True when the frame held a QR code. */
    public boolean decodeFrame(Bitmap frame) {
        int width = frame.getWidth(), height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        Result result;
        try {
            result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
        } catch (ReaderException e) {
            return false;
        }
        if (listener != null) listener.onScannerCompletion(result, ResultParser.parseResult(result), frame);
        return true;
    }
}

package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Huawei HMS ScanKit's entry points (not served): decodes bitmaps with zxing and
 * opens the stand-in scan screen for the options' scan types.
 */
public class ScanUtil {

    public static int startScan(Activity activity, int requestCode, HmsScanAnalyzerOptions options) {
        activity.startActivityForResult(new Intent(activity, ScanKitActivity.class)
                .putExtra(ScanKitActivity.SCAN_TYPES, options.scanTypes), requestCode);
        return 0;
    }

    /**
     * The codes of the options' types found in the bitmap; empty when there are none.
     */
    public static HmsScan[] decodeWithBitmap(Context context, Bitmap bitmap, HmsScanAnalyzerOptions options) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return decode(new RGBLuminanceSource(width, height, pixels), options.scanTypes);
    }

    /**
     * The codes of the scan types found in the image; empty when there are none.
     */
    static HmsScan[] decode(LuminanceSource source, int scanTypes) {
        List<BarcodeFormat> formats = new ArrayList<>();
        if ((scanTypes & HmsScan.CODE128_SCAN_TYPE) != 0) {
            formats.add(BarcodeFormat.CODE_128);
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        // the whole image is searched, for camera frames and photos alike
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(source)), hints);
            Rect border = null;
            for (ResultPoint point : result.getResultPoints()) {
                int x = (int) point.getX();
                int y = (int) point.getY();
                if (border == null) {
                    border = new Rect(x, y, x, y);
                } else {
                    border.union(x, y);
                }
            }
            return new HmsScan[]{new HmsScan(result.getText(), border)};
        } catch (NotFoundException e) {
            return new HmsScan[0];
        }
    }
}

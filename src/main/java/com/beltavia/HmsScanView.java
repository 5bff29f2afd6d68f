/*
 * Bridges a Flutter platform view to a native HwScanView. The constructor opens a method channel
 * named per view id, builds the scanner view and starts spotting at once. Dart calls arriving on
 * that channel go to onMethodCall, which dispatches them by method name to the matching HwScanView
 * calls and reads arguments from the call by key. getView hands the same HwScanView to Flutter for
 * embedding, and dispose detaches the channel handler and destroys the scanner view.
 */
package com.beltavia;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.beltavia.draw.HwScanView;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

public class HmsScanView implements PlatformView, MethodChannel.MethodCallHandler {

   private HwScanView hwScanView;
   private final MethodChannel methodChannel;


    HmsScanView(Activity activity, Context context, BinaryMessenger messenger, int id) {
        // The view id suffix gives each embedded instance its own channel, so two scan views on
        // screen do not receive each other's calls.
        methodChannel = new MethodChannel(messenger, "com.zlxx365.scan/scanview_" + id);
        methodChannel.setMethodCallHandler(this);
        hwScanView = new HwScanView(activity, context, null);
        try {
            // Spotting starts during construction; an exception here is only printed, so the view
            // is still created and Dart can retry with startSpot.
            hwScanView.startSpot();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Dispatch is by exact method name; offScan is the one handled name that replies with a
        // value, answering "ok".
        switch (call.method) {
            case "changeBarcodeEngine":
                // The argument is unboxed, so a missing "engine" throws NullPointerException
                // and a non-integer value throws ClassCastException. The same holds for the OCR
                // engine and the offset below.
                int engine = call.argument("engine");
                hwScanView.changeBarcodeEngine(engine);
                break;
            case "startSpot":
                hwScanView.startSpot();
                break;
            case "stopCamera":
                hwScanView.stopCamera();
                break;
            case "stopSpot":
                hwScanView.stopSpot();
                break;
            case "openFlashlight":
                hwScanView.openFlashlight();
                break;
            case "closeFlashlight":
                hwScanView.closeFlashlight();
                break;
            case "startOcr":
                hwScanView.startOcrModel();
                break;
            case "stopOcr":
                hwScanView.stopOcrModel();
                break;
            case "clearNo":
                hwScanView.clearNo();
                break;
            case "openAi":
                break;
            case "enableOcr":
                hwScanView.setEnableOcr(true);
                break;
            case "disableOcr":
                hwScanView.setEnableOcr(false);
                break;
            case "closeAi":
                break;
            case "startSaveImageModel":
                // A String argument is not unboxed, so a missing waybillNo key yields null, which
                // is handed to the view as it is.
                String waybillNo = call.argument("waybillNo");
                hwScanView.setSaveImageModel(true, waybillNo);
                break;
            case "stopSaveImageModel":
                // Turning the mode off passes an empty waybill number rather than null.
                hwScanView.setSaveImageModel(false, "");
                break;
            case "startCamera":
                hwScanView.startCamera();
                break;
            case "hidePhoto":
                hwScanView.hidePhoto();
                break;
            case "showPhoto":
                hwScanView.showPhoto();
                break;
            case "offScan":
                result.success("ok");
                break;
            case "setMin":
                hwScanView.setFullScan(false);
                break;
            case "setFull":
                hwScanView.setFullScan(true);
                break;
            case "changeOcrEngine":
                int ocrEngine = call.argument("engine");
                hwScanView.changeOcrEngine(ocrEngine);
                break;
            case "setScanText":
                // A missing text key likewise yields null, which is forwarded to setScanText.
                String scanText = call.argument("text");
                hwScanView.setScanText(scanText);
                break;
            case "setScanTopOffset":
                int scanTopOffset = call.argument("offset");
                hwScanView.setScanTopOffset(scanTopOffset);
                break;
            // Any unlisted method name is reported back to Dart as not implemented.
            default:
                result.notImplemented();
                break;
        }
    }


    @Override
    public View getView() {
        return hwScanView;
    }

    @Override
    public void dispose() {
        // The handler is cleared first so no Dart call can reach the view after onDestroy has torn
        // it down.
        methodChannel.setMethodCallHandler(null);
        hwScanView.onDestroy();
    }
}

/*
 * Stand-in for the camera, a device this machine lacks. It hands the scanner view a code the way
 * the view's decoder thread hands over a decoded frame: a BarcodeResult message to the view's
 * result handler, which passes it to the callback set on the view once the main looper runs.
 */
package camera;

import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.android.R;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.lang.reflect.Field;

public final class CameraStandIn {

    private CameraStandIn() {
    }

    public static void scan(DecoratedBarcodeView view, String text, BarcodeFormat format) {
        try {
            Field field = BarcodeView.class.getDeclaredField("resultHandler");
            field.setAccessible(true);
            Handler resultHandler = (Handler) field.get(view.getBarcodeView());
            // The result has no raw bytes, result points or source frame, unlike one decoded from
            // a camera frame, which comes with its source image.
            BarcodeResult result = new BarcodeResult(new Result(text, null, null, format), null);
            Message.obtain(resultHandler, R.id.zxing_decode_succeeded, result).sendToTarget();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

}

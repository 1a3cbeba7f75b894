/*
 * Turns the barcode view's torch on and off from ambient light readings, leaving a gap between the
 * two thresholds so the torch does not flicker around a single value. It looks up the default
 * light sensor once, and readings arrive only while this listener is registered with sensorManager
 * for that sensor.
 */
package torch;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * Switches the torch from the light sensor: on in the dark, off in bright light, unchanged in
 * between. lightSensor is null on a device without one.
 */
public final class TorchSensorController implements SensorEventListener {

    public static final float DARK_LUX = 45.0f;
    public static final float BRIGHT_LUX = 450.0f;

    public final Context context;
    public final SensorManager sensorManager;
    public final Sensor lightSensor;
    public final DecoratedBarcodeView barcodeView;

    public TorchSensorController(Context context, DecoratedBarcodeView barcodeView) {
        this.context = context;
        this.barcodeView = barcodeView;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // For a light sensor the first value is illuminance in lux.
        float lux = event.values[0];
        // 30 lux turns the torch on, 500 turns it off and 200 leaves it as it was; the bounds
        // count too, so exactly 45 or 450 also switches it.
        if (lux <= DARK_LUX) {
            barcodeView.setTorchOn();
        } else if (lux >= BRIGHT_LUX) {
            barcodeView.setTorchOff();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

}

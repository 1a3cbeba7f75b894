/*
 * When the dialog closes, restarts scanning on the owner's MainActivity: it resumes the camera
 * view, restarts the scan line animation, clears scanFinished, and then restores the torch state.
 */
package barcode.ui;

import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import io.fennovo.barcode.MainActivity;
import torch.TorchSensorController;

public final class DismissRestoreListener implements DialogInterface.OnDismissListener {

    public final MainActivity.ScanCallback owner;

    public DismissRestoreListener(MainActivity.ScanCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        MainActivity activity = owner.activity;
        activity.barcodeView.resume();
        activity.scanLineView.startAnimation(activity.scanAnimation);
        activity.scanFinished = false;
        // Auto mode comes first: the controller is registered as light sensor listener at the
        // fastest rate, which is skipped when there is no light sensor. Only when auto mode is off
        // is a forced-on torch switched back on.
        if (activity.torchAutoEnabled) {
            TorchSensorController tctrl = activity.torchSensorController;
            Sensor lightSensor = tctrl.lightSensor;
            if (lightSensor != null) {
                tctrl.sensorManager.registerListener(tctrl, lightSensor, SensorManager.SENSOR_DELAY_FASTEST);
            }
        } else if (activity.torchForcedOn) {
            activity.torchSensorController.barcodeView.getBarcodeView().setTorch(true);
        }
    }

}

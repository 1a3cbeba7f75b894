/*
 * Runs the camera barcode scanner screen. onCreate checks or requests the camera permission,
 * builds the scanner through setupScanner and picks a scan mode from the launching intent's action
 * or data URL. Each decoded code reaches ScanCallback.barcodeResult, which, depending on
 * Enums.ordinal(scanMode), does one of three things: returns the text and format to the caller,
 * puts the code into the pending scan link and opens it, or stores it in the history database and
 * shows a result dialog. The torch state lives in torchAutoEnabled and torchForcedOn. The menu
 * handlers change it and register or unregister the light-sensor listener, onPrepareOptionsMenu
 * picks the visible torch item from it, and onStart and onStop follow it across visibility
 * changes.
 */
package io.fennovo.barcode;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Browser;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import barcode.ui.BarcodeAction;
import barcode.ui.DismissRestoreListener;
import barcode.ui.PermissionDialogListener;

import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.handheldgroup.devkit.about.AboutActivity;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import dialog.BarcodeResultDialog;

import history.HistoryDaoImpl;
import history.ScanHistoryEntry;
import history.ScanHistoryInsertAdapter;

import io.fennovo.barcode.database.BarcodeDatabase;
import io.fennovo.library.widget.adview.AdView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;

import torch.TorchSensorController;

import util.Enums;

public class MainActivity extends AppCompatActivity {

    /**
     * Known URL prefixes that start this app for scanning a barcode
     * from a link.
     */
    public static final String[] SCAN_URL_PREFIXES = {
            // Custom URL scheme
            "scanapp://scan/",
            // http protocol
            "http://scan.example/scan",
            "http://scan.example/scan/",
            // https protocol
            "https://scan.example/scan",
            "https://scan.example/scan/"
    };

    /**
     * Assigned in setupScanner. onStart and onStop resume and pause it, so both rely on
     * setupScanner having run first.
     */
    public DecoratedBarcodeView barcodeView;
    public View scanLineView;
    public Animation scanAnimation;
    /**
     * Created in setupScanner. The menu handlers and lifecycle methods read its lightSensor,
     * sensorManager and barcodeView fields, and register the controller itself as the light-sensor
     * listener.
     */
    public TorchSensorController torchSensorController;
    /**
     * With torchForcedOn this encodes the torch mode: true/false is sensor-driven, false/true
     * holds the torch on, and false/false keeps it off. No handler in this class sets both flags
     * true.
     */
    public boolean torchAutoEnabled = true;
    public boolean torchForcedOn = false;
    /**
     * Was scan ended and successful or is still running
     */
    public boolean scanFinished = false;
    /**
     * The current scan mode: 1 = started for a result, 2 = started from a scan link, 3 = standalone
     */
    public int scanMode;
    /**
     * When started from a barcode scan url, this attribute will contain the link
     */
    public MutableLiveData<Uri> pendingLink;

    /**
     * If the camera permission is already granted, the scanner is set up at once. Otherwise a
     * rationale dialog is shown, with its buttons handled by PermissionDialogListener, or the
     * permission is requested with request code 1, which onRequestPermissionsResult checks.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            setupScanner();
        } else {
            // shouldShowRequestPermissionRationale exists only from API 23, hence the SDK check.
            // Below that, the permission is requested directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.permission_camera_title)
                        .setMessage(R.string.permission_camera_message)
                        .setPositiveButton(R.string.dialog_ok, new PermissionDialogListener(this, 0))
                        .setNegativeButton(R.string.dialog_cancel, new PermissionDialogListener(this, 1)).create().show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.CAMERA }, 1);
            }
        }
        setupScanner();

        // Determine the started mode
        scanMode = 3;
        Intent intent = getIntent();
        if (intent != null) {
            String action =  intent.getAction();
            String dataString = intent.getDataString();
            // An explicit SCAN action takes precedence over any data URL, so a SCAN intent that
            // also carries a scan link is still treated as a request for a result.
            if ("io.fennovo.barcode.SCAN".equals(action)) {
                // Application wants to start scanner for result
                scanMode = 1;
            } else {
                if(dataString != null) {
                    boolean found = false;
                    for(String prefix : SCAN_URL_PREFIXES) {
                        if(dataString.startsWith(prefix)) {
                            found = true;
                            break;
                        }
                    }
                    if(found) {
                        scanMode = 2;
                        Uri uri = Uri.parse(dataString);
                        // The whole link, placeholder included, is kept until a scan substitutes
                        // the decoded text into it.
                        pendingLink = new MutableLiveData<>(uri);
                    }
                }
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Opens the about screen, passing display options to AboutActivity as extras.
        if(item.getItemId() == R.id.menu_about) {
            Bundle extras = new Bundle();
            extras.putBoolean("isRelease", true);
            extras.putString("licensesAsset", "open_source_licenses.json");
            extras.putString("attributionsAsset", "attributions.json");
            extras.putBoolean("easterEgg", true);
            extras.putInt("iconResId", R.drawable.ic_launcher_foreground);
            extras.putBoolean("isRelease", true);
            extras.putString("versionName", "1.1.1");
            extras.putString("gitBranch", "");
            Intent i = new Intent(this, AboutActivity.class);
            i.putExtras(extras);
            startActivity(i);
            return true;
        } else if(item.getItemId() == R.id.menu_torch_auto) {
            torchAutoEnabled = false;
            torchForcedOn = true;
            if(torchSensorController.lightSensor != null) {
                torchSensorController.sensorManager.unregisterListener(torchSensorController);
            }
            torchSensorController.barcodeView.getBarcodeView().setTorch(true);
            // invalidateOptionsMenu makes onPrepareOptionsMenu run again, so the visible torch
            // item matches the new flags.
            invalidateOptionsMenu();
            return true;
        } else if(item.getItemId() == R.id.menu_torch_on) {
            torchForcedOn = false;
            torchAutoEnabled = false;
            torchSensorController.barcodeView.getBarcodeView().setTorch(false);
            invalidateOptionsMenu();
            return true;
        } else if(item.getItemId() == R.id.menu_torch_off) {
            Sensor lightSensor = torchSensorController.lightSensor;
            if(lightSensor != null) {
                torchForcedOn = false;
                torchAutoEnabled = true;
                torchSensorController.sensorManager.registerListener(torchSensorController, lightSensor,
                        SensorManager.SENSOR_DELAY_FASTEST);
            } else {
                torchForcedOn = true;
                torchAutoEnabled = false;
                torchSensorController.barcodeView.getBarcodeView().setTorch(true);
            }
            invalidateOptionsMenu();
            return true;
        } else if(item.getItemId() == R.id.menu_history) {
            Intent i = new Intent(this, HistoryActivity.class);
            startActivity(i);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Chooses the torch item to show from the two flags and hides all three when the device has no
     * camera flash. Without a light sensor the auto item stays hidden, and in the initial auto
     * state the off item is the one left visible.
     */
    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItemAuto = menu.findItem(R.id.menu_torch_auto);
        MenuItem menuItemOn = menu.findItem(R.id.menu_torch_on);
        MenuItem menuItemOff = menu.findItem(R.id.menu_torch_off);
        if(torchSensorController.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            if(torchSensorController.lightSensor == null) {
                menuItemOff.setVisible(true);
                menuItemAuto.setVisible(false);
                if(torchForcedOn && ! torchAutoEnabled) {
                    menuItemOff.setVisible(false);
                    menuItemOn.setVisible(true);
                } else if(!torchForcedOn & !torchAutoEnabled) {
                    menuItemOn.setVisible(false);
                    menuItemOff.setVisible(true);
                }
            } else {
                if(torchAutoEnabled & !torchForcedOn) {
                    menuItemAuto.setVisible(true);
                    menuItemOn.setVisible(false);
                    menuItemOff.setVisible(false);
                } else if(torchForcedOn & !torchAutoEnabled) {
                    menuItemOn.setVisible(true);
                    menuItemAuto.setVisible(false);
                    menuItemOff.setVisible(false);
                } else if(!torchAutoEnabled & !torchForcedOn) {
                    menuItemOff.setVisible(true);
                    menuItemAuto.setVisible(false);
                    menuItemOn.setVisible(false);
                }
            }
        } else {
            menuItemAuto.setVisible(false);
            menuItemOn.setVisible(false);
            menuItemOff.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * barcodeView.resume() is skipped once a standalone scan has finished, so the result dialog is not
     * covered. The sensor listener is registered here and removed in onStop only in auto mode; the
     * menu handler does the same when the mode changes.
     */
    @Override
    public final void onStart() {
        super.onStart();
        if(! scanFinished) {
            barcodeView.resume();
        }
        if(torchAutoEnabled) {
            Sensor lightSensor = torchSensorController.lightSensor;
            if(lightSensor != null) {
                torchSensorController.sensorManager.registerListener(torchSensorController, lightSensor,
                        SensorManager.SENSOR_DELAY_FASTEST);
            }
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Pauses the camera on every stop, including after a finished standalone scan, after which
        // onStart does not resume it.
        barcodeView.pause();
        if(torchAutoEnabled) {
            if(torchSensorController.lightSensor != null) {
                torchSensorController.sensorManager.unregisterListener(torchSensorController);
            }
        }
    }

    /**
     * Initializes the toolbar, the scanner view, the torch control and the ad view
     */
    public final void setupScanner() {
        Toolbar myToolbar = findViewById(R.id.toolbar);
        getDelegate().setSupportActionBar(myToolbar);
        setTitle(R.string.app_main_title);
        scanLineView = findViewById(R.id.scanLineView);
        scanAnimation = AnimationUtils.loadAnimation(this, R.anim.move);
        scanLineView.setAnimation(scanAnimation);
        // The infinite repeat keeps the scan line moving until a standalone result clears its
        // animation.
        scanAnimation.setRepeatCount(Animation.INFINITE);
        barcodeView = findViewById(R.id.zxing_barcode_scanner);
        // An empty intent gives the view its default settings instead of options from the
        // launching intent.
        barcodeView.initializeFromIntent(new Intent());
        // Continuous decoding hands each decoded code to scanCallback while the view is running.
        // scanCallback is a field initialised at construction, so it already exists here.
        barcodeView.decodeContinuous(scanCallback);
        barcodeView.setStatusText(getString(R.string.scan_status_text));
        // The finder's own laser is hidden while scanLineView animates across the frame.
        barcodeView.getViewFinder().setLaserVisibility(false);
        // Starts the camera immediately. onStart resumes the view again unless scanFinished is
        // set.
        barcodeView.resume();
        // Built after barcodeView is assigned, because the controller receives that view to switch
        // the torch.
        torchSensorController = new TorchSensorController(this, barcodeView);
        AdView adView = findViewById(R.id.adViewHandheld);
        boolean show = true;
        // The ad view keeps its layout visibility on a fixed list of device models and on devices
        // whose lower-cased manufacturer or brand matches one name. On every other device it is
        // made visible.
        switch(Build.MODEL) {
            case "Algiz RT7":
            case "ALGIZ_RT8":
            case "ALGIZ_RT10":
            case "Nautiz X2":
            case "NAUTIZ_X2":
            case "Nautiz_X9":
            case "Nautiz X9P":
            case "NAUTIZ_X6":
            case "Nautiz X41":
            case "NAUTIZ_X6P":
                show = false;
                break;
            default:
                // Other devices show the ad view unless manufacturer or brand is "handheld"
                String manufacturerLC = Build.MANUFACTURER.toLowerCase();
                String brandLC = Build.BRAND.toLowerCase();
                if("handheld".equals(manufacturerLC) ||
                        "handheld".equals(brandLC))
                    show=false;
                break;
        }
        if(show)
            adView.setVisibility(View.VISIBLE);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_top, menu);
        return true;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 matches the request made in onCreate. An empty grantResults, as after an
        // interrupted request, counts as a denial and closes the screen.
        if(requestCode == 1) {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setupScanner();
            } else {
                finish();
            }
        }
    }

    /**
     * Created along with the activity and bound to it, so setupScanner can hand it to the scanner
     * view.
     */
    public final ScanCallback scanCallback = new ScanCallback();

    /**
     * Receives the scanner's results; activity is the screen it acts for.
     */
    public final class ScanCallback implements BarcodeCallback {
        public final MainActivity activity = MainActivity.this;

        @Override
        public final void possibleResultPoints(List<ResultPoint> list) {
            // Possible result points are not used
        }

        @Override
        public final void barcodeResult(BarcodeResult rawResult) {
            // Branches on Enums.ordinal(scanMode) rather than on scanMode itself, so the case
            // labels follow that function's result.
            Result result = rawResult.getResult();
            switch(Enums.ordinal(scanMode)) {
                case 1:
                    // Started from a scan link
                    if(pendingLink != null) {
                        // A pendingLink or value that is null skips opening a link, and the screen
                        // only finishes.
                        String url = pendingLink.getValue() == null ? null : pendingLink.getValue().toString();
                        if(url != null) {
                            String urlEncoded = result.getText();
                            if (urlEncoded == null) {
                                urlEncoded = "";
                            } else {
                                try {
                                    urlEncoded = URLEncoder.encode(urlEncoded, "UTF-8");
                                } catch (UnsupportedEncodingException ignored) {
                                }
                            }
                            // Replace the placeholder
                            url = url.replace("{CODE}", urlEncoded);
                            // Cleared once used, so the link is opened at most once.
                            pendingLink = null;
                            Intent openLink = new Intent(Intent.ACTION_VIEW);
                            openLink.setData(Uri.parse(url));
                            // When the stock browser or Chrome handles the link, open it there directly
                            PackageManager pm = getPackageManager();
                            // Without a default handler, resolveActivity may return the system
                            // chooser, whose package matches neither name. The intent is then left
                            // unpinned.
                            ResolveInfo resolveInfo = pm.resolveActivity(openLink, PackageManager.MATCH_DEFAULT_ONLY);
                            String resolvedPackage = null;
                            if(resolveInfo != null && resolveInfo.activityInfo != null) {
                                resolvedPackage = resolveInfo.activityInfo.packageName;
                            }
                            if (resolvedPackage != null &&
                                    (resolvedPackage.equals("com.android.browser")
                                            || resolvedPackage.equals("com.android.chrome"))) {
                                // Pinning the package and passing it as EXTRA_APPLICATION_ID lets
                                // the browser reuse its window for links from this app. NEW_TASK
                                // opens the link in the browser's own task.
                                openLink.setPackage(resolvedPackage);
                                openLink.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                openLink.putExtra(Browser.EXTRA_APPLICATION_ID, resolvedPackage);
                            }
                            // A missing handler is only logged, and the screen still finishes
                            // below.
                            try {
                                startActivity(openLink);
                            } catch (ActivityNotFoundException ex) {
                                Log.w("Open Link", "Can't find anything to handle VIEW of URI");
                            }
                        }
                    }
                    finish();
                    break;
                case 0:
                    // Started for a result
                    String scanResult = result.getText();
                    String format = result.getBarcodeFormat().toString();
                    Intent intent = new Intent();
                    intent.putExtra("SCAN_RESULT", scanResult);
                    intent.putExtra("SCAN_RESULT_FORMAT", format);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case 2:
                    // Standalone
                    barcodeView.pause();
                    scanLineView.clearAnimation();
                    scanFinished = true;
                    // The torch is switched off in both auto and held-on modes, but the flags are
                    // left unchanged.
                    if(torchAutoEnabled || torchForcedOn) {
                        torchSensorController.barcodeView.getBarcodeView().setTorch(false);
                    }
                    // BarcodeAction derives title, format and content from the result. The history
                    // entry stores them with the raw text and the current time.
                    BarcodeAction barcodeAction = new BarcodeAction(result, MainActivity.this);
                    ScanHistoryEntry entry =
                            new ScanHistoryEntry(result.getText(), barcodeAction.title,
                                    barcodeAction.format, barcodeAction.content, new Date());
                    // The cast gives access to the DAO's database and insertAdapter fields, which
                    // the steps below use directly.
                    HistoryDaoImpl dao = (HistoryDaoImpl) BarcodeDatabase.getInstance(getApplication()).historyDao();
                    // The statement is released in the inner finally even if executeInsert throws.
                    // setTransactionSuccessful is reached only after a successful insert, and
                    // endTransaction() in the outer finally always runs.
                    dao.beforeInsert();
                    // Store the entry in the history within a transaction
                    RoomDatabase database = dao.database;
                    database.assertNotMainThread();
                    database.beginTransaction();
                    try {
                        ScanHistoryInsertAdapter insertAdapter = dao.insertAdapter;
                        SupportSQLiteStatement statement = insertAdapter.acquire();
                        try {
                            insertAdapter.bind(statement, entry);
                            statement.executeInsert();
                        } finally {
                            insertAdapter.release(statement);
                        }
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                    // The dialog opens only after the insert has committed. If the insert throws,
                    // the exception leaves the callback before the dialog is shown.
                    BarcodeResultDialog dialog = new BarcodeResultDialog(MainActivity.this,
                            result, new DismissRestoreListener(this));
                    dialog.show();
                    break;
            }
        }
    }
}

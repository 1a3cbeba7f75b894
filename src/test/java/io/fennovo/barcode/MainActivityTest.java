/*
 * Drives the scanner screen under Robolectric. start grants the camera permission and builds the
 * activity from the given intent; scan passes the text and format to CameraStandIn.scan with the
 * activity's barcode view, then runs the main looper. The launching intent decides what a scan
 * does: a SCAN action returns the code to the caller, a VIEW link containing {CODE} opens that
 * link, and a plain launch stores the scan in history and shows a result dialog. Other tests cover
 * the intent built for each content type, the torch menu cycle with and without a light sensor or
 * flash, the camera permission and rationale paths, the menu links, and when the ad view is
 * hidden.
 */
package io.fennovo.barcode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import barcode.ui.BarcodeAction;
import camera.CameraStandIn;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.handheldgroup.devkit.about.AboutActivity;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import io.fennovo.barcode.database.BarcodeDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Permissions, package manager features and system services are set on this application before
     * an activity starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void closeDatabase() throws ReflectiveOperationException {
        TestSupport.closeDatabase();
    }

    private MainActivity start(Intent intent) {
        // Granting the camera first means no permission request is made, so scanning can begin at
        // once.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static void scan(MainActivity activity, String text, BarcodeFormat format) {
        // Idling afterwards runs the work posted while the result was handled, such as showing
        // dialogs or starting activities.
        CameraStandIn.scan(activity.barcodeView, text, format);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private BarcodeAction action(String text) {
        // The BarcodeAction is built straight from a QR Result, with no activity, so its title,
        // intent and action label can be read.
        return new BarcodeAction(new Result(text, null, null, BarcodeFormat.QR_CODE), app);
    }

    /** The one torch item the menu shows, after the menu is rebuilt. */
    private static int visibleTorchItem(MainActivity activity) {
        // Idles first because the menu is rebuilt on the main looper after a state change.
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        int visible = 0;
        for (int id : new int[]{R.id.menu_torch_auto, R.id.menu_torch_on, R.id.menu_torch_off}) {
            if (menu.findItem(id).isVisible()) {
                // Fails if more than one torch item is visible; returns 0 when none is visible.
                assertEquals(0, visible);
                visible = id;
            }
        }
        return visible;
    }

    private static void select(MainActivity activity, int itemId) {
        activity.onOptionsItemSelected(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(itemId));
    }

    @Test
    public void scanForResultReturnsCodeAndFormat() {
        // The SCAN action puts the activity into scan-for-result mode.
        MainActivity activity = start(new Intent("io.fennovo.barcode.SCAN"));
        scan(activity, "12345670", BarcodeFormat.EAN_8);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result extras carry the raw text and the BarcodeFormat enum name.
        assertEquals("12345670", shadow.getResultIntent().getStringExtra("SCAN_RESULT"));
        assertEquals("EAN_8", shadow.getResultIntent().getStringExtra("SCAN_RESULT_FORMAT"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scanFromLinkOpensTheLinkWithTheEncodedCode() {
        // The {CODE} placeholder in the link marks where the scanned text goes.
        MainActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://scan.example/scan?code={CODE}")));
        scan(activity, "A B&C", BarcodeFormat.CODE_128);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The text is form-encoded before it is substituted: the space becomes + and & becomes
        // %26, so "A B&C" gives code=A+B%26C.
        assertEquals("https://scan.example/scan?code=A+B%26C", opened.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void standaloneScanIsStoredShownAndScanningGoesOnAfterTheDialog() {
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN));
        scan(activity, "WIFI:T:WPA;S:Home;P:secret;;", BarcodeFormat.QR_CODE);
        // scanFinished is true while the result dialog is showing, and becomes false once the
        // action button has closed it.
        assertTrue(activity.scanFinished);
        try (Cursor cursor = BarcodeDatabase.getInstance(app).query("SELECT text, title, format FROM history", null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("WIFI:T:WPA;S:Home;P:secret;;", cursor.getString(0));
            // The stored title is the same one that the dialog shows for this content type.
            assertEquals("Wi-Fi network", cursor.getString(1));
            assertEquals("QR_CODE", cursor.getString(2));
            assertFalse(cursor.moveToNext());
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Wi-Fi network", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The message is the parsed text, a blank line, then the format; hidden reads false
        // because the code has no H field.
        assertEquals("Home\nWPA\nsecret\nfalse\n\nQR_CODE", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // The positive button starts the content's action, here the Wi-Fi join screen with the
        // SSID as an extra, and closes the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent wifi = shadowOf(activity).getNextStartedActivity();
        assertEquals(WiFiActivity.class.getName(), wifi.getComponent().getClassName());
        assertEquals("Home", wifi.getStringExtra("ssid"));
        assertFalse(dialog.isShowing());
        assertFalse(activity.scanFinished);

        scan(activity, "hello", BarcodeFormat.QR_CODE);
        // A second scan after the dialog closed shows a new dialog, so scanning has resumed.
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void eachContentTypeGivesItsIntent() {
        Intent contact = action("MECARD:N:Doe,John;TEL:+123;;").intent;
        // A contact code becomes an insert intent whose extras hold the parsed name and phone
        // number.
        assertEquals(Intent.ACTION_INSERT, contact.getAction());
        assertEquals("John Doe", contact.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("+123", contact.getStringExtra(ContactsContract.Intents.Insert.PHONE));

        Intent email = action("mailto:a@b.example?subject=Hi").intent;
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[]{"a@b.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The send intent carries a mailto: selector, so only apps that handle mailto: resolve it,
        // while the address goes in EXTRA_EMAIL.
        assertEquals("mailto:", email.getSelector().getDataString());

        Intent event = action("BEGIN:VEVENT\nSUMMARY:Meet\nDTSTART:20250101T100000Z\nEND:VEVENT").intent;
        assertEquals(Intent.ACTION_EDIT, event.getAction());
        // The begin time is in epoch milliseconds; the default of 0 would show if the extra were
        // missing.
        assertEquals(1735725600000L, event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals("Meet", event.getStringExtra(CalendarContract.Events.TITLE));

        // The altitude is written back as a double, so 100 becomes 100.0, and the query follows a
        // question mark; without altitude or query the URI has only latitude and longitude.
        assertEquals("geo:48.1,11.5,100.0?q=cafe", action("geo:48.1,11.5,100?q=cafe").intent.getDataString());
        assertEquals("geo:48.1,11.5", action("geo:48.1,11.5").intent.getDataString());

        Intent phone = action("tel:+49123").intent;
        assertEquals(Intent.ACTION_DIAL, phone.getAction());
        assertEquals("tel:+49123", phone.getDataString());

        Intent sms = action("smsto:+49123:hello").intent;
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The message body is moved out of the URI into EXTRA_TEXT, which leaves only the number
        // after smsto:.
        assertEquals("smsto:+49123", sms.getDataString());
        assertEquals("hello", sms.getStringExtra(Intent.EXTRA_TEXT));

        Intent link = action("https://example.com/a").intent;
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/a", link.getDataString());

        Intent wifi = action("WIFI:T:WPA;S:Home;P:secret;H:true;;").intent;
        // The Wi-Fi action targets WiFiActivity by class and passes password, encryption and
        // hidden as extras.
        assertEquals(WiFiActivity.class.getName(), wifi.getComponent().getClassName());
        assertEquals("secret", wifi.getStringExtra("password"));
        assertEquals("WPA", wifi.getStringExtra("encryption"));
        assertTrue(wifi.getBooleanExtra("hidden", false));

        BarcodeAction text = action("just text");
        // Plain text gets the title "Text" but no intent and no action label, so there is nothing
        // to launch.
        assertEquals("Text", text.title);
        assertNull(text.intent);
        assertNull(text.actionLabel);
    }

    @Test
    public void torchCyclesAutoOnOffAndTheLightSensorSwitchesItInAuto() {
        // Torch items appear only when the package manager reports a camera flash.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager sensors = shadowOf(sensorManager);
        // Registering a light sensor before start makes the activity start in auto mode.
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        sensors.addSensor(light);
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN));
        // This array holds the latest torch state reported through the view's listener callbacks.
        boolean[] torch = {false};
        activity.barcodeView.setTorchListener(new DecoratedBarcodeView.TorchListener() {
            @Override
            public void onTorchOn() {
                torch[0] = true;
            }

            @Override
            public void onTorchOff() {
                torch[0] = false;
            }
        });

        assertEquals(R.id.menu_torch_auto, visibleTorchItem(activity));
        // In auto mode, a reading of 5 lux turns the torch on and a reading of 1000 lux turns it
        // off.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(light, new float[]{5f}).build());
        assertTrue(torch[0]);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(light, new float[]{1000f}).build());
        assertFalse(torch[0]);

        // The visible item shows the current mode, and selecting it advances the cycle auto, on,
        // off, auto; leaving auto unregisters the sensor controller, and returning to auto
        // registers it again.
        select(activity, R.id.menu_torch_auto);
        assertEquals(R.id.menu_torch_on, visibleTorchItem(activity));
        assertFalse(sensors.hasListener(activity.torchSensorController));
        select(activity, R.id.menu_torch_on);
        assertEquals(R.id.menu_torch_off, visibleTorchItem(activity));
        select(activity, R.id.menu_torch_off);
        assertEquals(R.id.menu_torch_auto, visibleTorchItem(activity));
        assertTrue(sensors.hasListener(activity.torchSensorController));
    }

    @Test
    public void torchWithoutLightSensorCyclesOnOffAndWithoutFlashHasNoItems() {
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN));
        // With no flash feature, no torch item is visible, so the helper returns 0.
        assertEquals(0, visibleTorchItem(activity));

        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // Declaring the flash after start takes a menu rebuild before the items change.
        activity.invalidateOptionsMenu();
        // Without a light sensor the cycle skips auto, so off and on alternate, and torchForcedOn
        // follows the on state.
        assertEquals(R.id.menu_torch_off, visibleTorchItem(activity));
        select(activity, R.id.menu_torch_off);
        assertEquals(R.id.menu_torch_on, visibleTorchItem(activity));
        assertTrue(activity.torchForcedOn);
        select(activity, R.id.menu_torch_on);
        assertEquals(R.id.menu_torch_off, visibleTorchItem(activity));
        assertFalse(activity.torchForcedOn);
    }

    @Test
    public void cameraPermissionIsRequestedAndARefusalCloses() {
        // Built without granting the camera, so the activity requests it with code 1.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        // A denial finishes the activity.
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cameraRationaleOkRequestsAndCancelCloses() {
        // When a rationale is required, a dialog is shown first and no request is made until its
        // OK button is clicked.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(activity.isFinishing());

        // A second activity whose rationale dialog is cancelled; the negative button finishes it.
        MainActivity cancelled = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void menuOpensAboutAndHistory() {
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN));
        select(activity, R.id.menu_about);
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        // The About screen gets the asset name of its licence list as an extra.
        assertEquals("open_source_licenses.json", about.getStringExtra("licensesAsset"));
        select(activity, R.id.menu_history);
        assertEquals(HistoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adViewShowsExceptOnHandheldDevices() {
        // With the default build values, the ad view is shown.
        assertEquals(View.VISIBLE, start(new Intent(Intent.ACTION_MAIN)).findViewById(R.id.adViewHandheld).getVisibility());
        // Either a matching model name or a matching brand is enough to hide the ad view.
        ShadowBuild.setModel("NAUTIZ_X6");
        assertEquals(View.GONE, start(new Intent(Intent.ACTION_MAIN)).findViewById(R.id.adViewHandheld).getVisibility());
        ShadowBuild.setModel("Other");
        ShadowBuild.setBrand("Handheld");
        assertEquals(View.GONE, start(new Intent(Intent.ACTION_MAIN)).findViewById(R.id.adViewHandheld).getVisibility());
    }
}

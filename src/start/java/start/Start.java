/*
 * Runs MainActivity once under Robolectric with native graphics, then reports on it. start builds
 * the incoming intent from system properties, grants the camera, creates and resumes the activity,
 * optionally feeds one code to its barcode view and drains the main looper. It then prints the
 * title, the visible texts, the latest shown dialog, any started activity and any returned result,
 * and finally draws the screen and dialog into a PNG. printTexts, collectTexts and extras only
 * format that output.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import camera.CameraStandIn;
import com.google.zxing.BarcodeFormat;
import io.fennovo.barcode.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: does the host's part for MainActivity under Robolectric. It builds the intent that
 * -Dintent names (launcher, the default; scan, for the SCAN action; or a link, for VIEW), grants the
 * camera as a user would, hands the code of -Dcode and -Dformat (QR_CODE unless given) to the
 * scanner through the camera stand-in, prints what the screen shows and the intent the app started
 * or returned, and saves a screenshot as target/screenshot.png. Run by README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        String choice = System.getProperty("intent", "launcher");
        // Any value other than launcher or scan is parsed as a URI for a VIEW intent, so a
        // mistyped word also becomes a URI.
        Intent intent = choice.equals("launcher")
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : choice.equals("scan") ? new Intent("io.fennovo.barcode.SCAN") : new Intent(Intent.ACTION_VIEW, Uri.parse(choice));
        // Granted before setup, so a permission check made while the activity is created already
        // passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // setup drives create, start, post-create, resume and visible, so the activity is on
        // screen before any scan.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        System.out.println("Intent in:  " + intent.toUri(0));
        String code = System.getProperty("code");
        if (code != null) {
            // valueOf throws IllegalArgumentException for a name that is not a BarcodeFormat
            // constant.
            BarcodeFormat format = BarcodeFormat.valueOf(System.getProperty("format", "QR_CODE"));
            System.out.println("Scanned:    " + code + " (" + format + ")");
            CameraStandIn.scan(activity.barcodeView, code, format);
        }
        // Runs all pending main-looper work, so the effects of the scan are in place before
        // anything is read.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Screen:     " + activity.getTitle() + (activity.isFinishing() ? " (closed)" : ""));
        View screen = activity.getWindow().getDecorView();
        printTexts("Shows:      ", screen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog can return a dialog that is already dismissed, hence the isShowing
        // check.
        View dialogWindow = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        if (dialogWindow != null) {
            printTexts("Dialog:     ", dialogWindow);
        }
        // Only the earliest started intent not yet read is printed; any later ones are not.
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null) {
            System.out.println("Started:    " + started.toUri(0));
        }
        // A result is printed only when the activity is finishing and has set one; RESULT_OK is
        // named, and other codes print only the extras.
        if (activity.isFinishing() && shadowOf(activity).getResultIntent() != null) {
            System.out.println("Returned:   " + (shadowOf(activity).getResultCode() == Activity.RESULT_OK ? "RESULT_OK " : "")
                    + extras(shadowOf(activity).getResultIntent().getExtras()));
        }
        // The decor view's laid-out size sets the bitmap size; it must be non-zero or createBitmap
        // throws.
        Bitmap screenshot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenshot);
        screen.draw(canvas);
        if (dialogWindow != null) {
            // Dims the activity with translucent black behind the dialog.
            canvas.drawColor(0x99000000);
            // Centres the dialog window: a 1080-wide screen and a 900-wide dialog shift it right
            // by 90.
            canvas.translate((screen.getWidth() - dialogWindow.getWidth()) / 2f, (screen.getHeight() - dialogWindow.getHeight()) / 2f);
            dialogWindow.draw(canvas);
        }
        // The path is relative to the working directory; the target folder must exist, or
        // FileOutputStream throws FileNotFoundException.
        File file = new File("target/screenshot.png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void printTexts(String label, View view) {
        StringBuilder texts = new StringBuilder();
        collectTexts(view, texts);
        System.out.println(label + texts);
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // Hidden views and everything under them are skipped, so only what a user could see is
        // collected.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Texts are joined with " | " and newlines become spaces, so the whole screen prints
            // as one line.
            texts.append(texts.length() > 0 ? " | " : "").append(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static String extras(Bundle extras) {
        StringBuilder text = new StringBuilder();
        // Bundle key order is unspecified, so the pairs may print in any order; values print
        // through their toString.
        for (String key : extras.keySet()) {
            text.append(key).append('=').append(extras.get(key)).append(' ');
        }
        // trim drops the space after the last pair.
        return text.toString().trim();
    }
}

/*
 * Builds an alert dialog from a BarcodeAction computed for the decoded result, taking its icon,
 * title, message and optional action button from that action.
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import barcode.ui.BarcodeAction;
import com.google.zxing.Result;

/**
 * Shows what a barcode holds: its type's icon and title, its content and format, and a button that
 * starts the type's action where it has one.
 */
public final class BarcodeResultDialog extends AlertDialog {

    public BarcodeResultDialog(Context context, Result result, DialogInterface.OnDismissListener onDismissListener) {
        super(context);
        BarcodeAction action = new BarcodeAction(result, context);
        setIcon(action.iconRes);
        setTitle(action.title);
        // Content and format are separated by a blank line in the message.
        setMessage(action.content + "\n\n" + action.format);
        // Without an intent the dialog has no positive button and can only be dismissed.
        if (action.intent != null) {
            // The intent starts from the passed context; AlertDialog buttons close the dialog
            // after the press, so onDismissListener still runs.
            setButton(BUTTON_POSITIVE, action.actionLabel, (dialog, which) -> context.startActivity(action.intent));
        }
        // Runs on every dismissal, whether by the button, the back key or an outside touch.
        setOnDismissListener(onDismissListener);
    }

}

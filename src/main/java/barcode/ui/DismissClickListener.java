/*
 * Dialog button listener that only dismisses the dialog it was clicked in, whichever button was
 * pressed.
 */
package barcode.ui;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {

    public DismissClickListener() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}

/*
 * Wraps a click action so the snackbar closes once the action has run.
 */
package barcode.snackbar;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * Runs the snackbar's action, then dismisses the snackbar.
 */
public final class SnackbarActionListener implements View.OnClickListener {

    public final Snackbar snackbar;
    public final View.OnClickListener action;

    public SnackbarActionListener(Snackbar snackbar, View.OnClickListener action) {
        this.snackbar = snackbar;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        // The action runs first; if it throws, dismiss is never reached and the snackbar stays
        // shown.
        action.onClick(view);
        snackbar.dismiss();
    }

}

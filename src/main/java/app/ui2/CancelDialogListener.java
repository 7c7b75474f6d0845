/*
 * Cancels the dialog whichever button was pressed.
 */
package app.ui2;

import android.content.DialogInterface;

/**
 * "Cancel" of a dialog: only closes it.
 */
public final class CancelDialogListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}

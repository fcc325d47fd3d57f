/*
 * Wraps one AppCompat AlertDialog that the constructor builds but does not show. The negative and
 * positive buttons each call whichever Callback the matching setter stored last. The field is read
 * at click time, so a listener may be set before or after show(). A button whose callback was
 * never set only closes the dialog, as standard AlertDialog buttons do.
 */
package com.bravoria.colorphone.gdpr;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.ralraria.ledflashlight.mini.R;

/**
 * Asks whether to turn data usage off; each button runs its callback.
 */
public class ConsentDialog {

    public interface Callback {
        void onClick();
    }

    private final AlertDialog dialog;
    /**
     * Null until setOnCancelListener runs; the negative listener checks for null, so clicking
     * works with no callback set.
     */
    private Callback onCancel;
    /**
     * Null until setOnConfirmListener runs; the positive listener checks it the same way.
     */
    private Callback onConfirm;

    public ConsentDialog(Context context) {
        // The dialog is created once here; show() and dismiss() both act on this same instance.
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.consent_dialog_title)
                .setMessage(R.string.consent_dialog_message)
                .setNegativeButton(R.string.consent_dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (onCancel != null) {
                            onCancel.onClick();
                        }
                    }
                })
                .setPositiveButton(R.string.consent_dialog_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (onConfirm != null) {
                            onConfirm.onClick();
                        }
                    }
                })
                .create();
    }

    public void setOnCancelListener(Callback callback) {
        onCancel = callback;
    }

    public void setOnConfirmListener(Callback callback) {
        onConfirm = callback;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}

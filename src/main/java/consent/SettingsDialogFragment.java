/*
 * show creates the fragment, makes it non-cancelable and adds it under the tag
 * "SettingsDialogFragment", the tag the activity test looks it up by. onCreateDialog supplies an
 * AlertDialog with only a message and no buttons.
 */
package consent;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.ralraria.ledflashlight.mini.R;

/**
 * Tells that data usage is off and the app will close.
 */
public class SettingsDialogFragment extends DialogFragment {

    public static SettingsDialogFragment show(FragmentManager manager) {
        SettingsDialogFragment fragment = new SettingsDialogFragment();
        // Must be set before show; with it, back presses and outside taps leave the dialog
        // showing.
        fragment.setCancelable(false);
        fragment.show(manager, "SettingsDialogFragment");
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.data_usage_off_message)
                .create();
    }
}

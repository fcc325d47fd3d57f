/*
 * Robolectric tests of DataUsageSettingsActivity against the stored consent. Each test opens the
 * activity, taps the switch row and presses dialog buttons. It then checks the switch,
 * ConsentManager's state, the SettingsDialogFragment and the queued exit. The helpers idle the
 * main looper after every click, so posted work has run before the asserts. Robolectric gives each
 * test a fresh application, so each test starts with no stored consent.
 */
package com.bravoria.colorphone.gdpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.ralraria.ledflashlight.mini.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import consent.SettingsDialogFragment;
import l6.ConsentState;
import y6.ConsentManager;

@RunWith(RobolectricTestRunner.class)
public class DataUsageSettingsActivityTest {

    private DataUsageSettingsActivity open() {
        // setup drives create, start and resume, so the layout, toolbar and switch exist when the
        // test reads them.
        return Robolectric.buildActivity(DataUsageSettingsActivity.class).setup().get();
    }

    private static SwitchCompat dataUsageSwitch(DataUsageSettingsActivity activity) {
        return activity.findViewById(R.id.data_usage_switch);
    }

    private static void tapRow(DataUsageSettingsActivity activity) {
        activity.findViewById(R.id.switch_row).performClick();
        // The click may post work; idling runs it before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void press(int button) {
        // The latest dialog is the one the row tap opened; asserting that it shows catches a tap
        // that opened nothing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(button).performClick();
        // Runs whatever the button's callback posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheToolbarAndASwitchThatFollowsTheStoredConsent() {
        DataUsageSettingsActivity off = open();
        Toolbar toolbar = off.findViewById(R.id.toolbar);
        assertEquals(off.getString(R.string.data_usage_title), toolbar.getTitle().toString());
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, off.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        // With nothing stored (UNKNOWN), the switch shows off.
        assertFalse(dataUsageSwitch(off).isChecked());

        // A newly opened activity reads the stored ACCEPTED and starts checked.
        ConsentSettings.setDataUsageEnabled(true);
        assertTrue(dataUsageSwitch(open()).isChecked());
    }

    @Test
    public void aRowTapWhileOffTurnsDataUsageOnAtOnce() {
        DataUsageSettingsActivity activity = open();
        // From off, no dialog appears: one tap accepts at once.
        tapRow(activity);

        assertTrue(dataUsageSwitch(activity).isChecked());
        assertEquals(ConsentState.ACCEPTED, ConsentManager.getConsentState());
    }

    @Test
    public void cancelInTheDialogLeavesDataUsageOn() {
        ConsentSettings.setDataUsageEnabled(true);
        DataUsageSettingsActivity activity = open();
        tapRow(activity);
        // Cancel only closes the dialog; neither the switch nor the stored state changes.
        press(DialogInterface.BUTTON_NEGATIVE);

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(dataUsageSwitch(activity).isChecked());
        assertEquals(ConsentState.ACCEPTED, ConsentManager.getConsentState());
    }

    @Test
    public void confirmTurnsDataUsageOffShowsTheFragmentAndEndsTheProcessThreeSecondsLater() {
        ConsentSettings.setDataUsageEnabled(true);
        DataUsageSettingsActivity activity = open();
        tapRow(activity);
        // Taken before the press, so the window from confirmed + 3000 to now + 3000 brackets an
        // exit scheduled during the press. For example, with confirmed at 1000 and the clock
        // unmoved, the exit must be queued at exactly 4000.
        long confirmed = SystemClock.uptimeMillis();
        press(DialogInterface.BUTTON_POSITIVE);

        assertFalse(dataUsageSwitch(activity).isChecked());
        assertEquals(ConsentState.DECLINED, ConsentManager.getConsentState());
        // The fragment is found by the tag that SettingsDialogFragment.show uses.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("SettingsDialogFragment")
                instanceof SettingsDialogFragment);
        // The exit is left queued: running it would end the test JVM.
        long exitAt = shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis();
        assertTrue(exitAt >= confirmed + 3000 && exitAt <= SystemClock.uptimeMillis() + 3000);
    }

    @Test
    public void upClosesTheScreen() {
        DataUsageSettingsActivity activity = open();
        MenuItem up = new RoboMenuItem(android.R.id.home);

        // true means the activity handled the home item itself instead of passing it on.
        assertTrue(activity.onOptionsItemSelected(up));
        assertTrue(activity.isFinishing());
    }
}

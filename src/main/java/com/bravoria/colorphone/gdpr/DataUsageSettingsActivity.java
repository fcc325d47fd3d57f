/*
 * Shows a settings screen with one switch that mirrors whether ConsentManager reports the ACCEPTED
 * state. The switch ignores touches itself, so taps on the surrounding row reach onClick. If the
 * switch is off, onClick turns it on directly. If it is on, onClick opens a ConsentDialog to
 * confirm turning it off. Turning on goes through onCheckedChanged to ConsentSettings. Confirming
 * the dialog turns data usage off, unchecks the switch, shows a SettingsDialogFragment and ends
 * the process three seconds later. The dialog and fragment are held in fields so repeated requests
 * reuse one instance.
 */
package com.bravoria.colorphone.gdpr;

import config.HyperConfig;
import consent.Ids;
import consent.Layouts;
import consent.SettingsDialogFragment;
import consent.Strings;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.tormerio.app.framework.activity.HSAppCompatActivity;

import h5.DisplayUtils;
import l6.ConsentState;
import task.DelayedTask;
import y6.ConsentManager;

public class DataUsageSettingsActivity extends HSAppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private SwitchCompat accessSwitch;
    private View switchRow;
    /**
     * Set by showFragment and cleared by dismissFragment, so a later call can show the fragment
     * again.
     */
    private SettingsDialogFragment dialogFragment;
    /**
     * Built lazily on the first request and reused until either button sets it back to null.
     */
    private ConsentDialog consentDialog;

    private void dismissFragment() {
        // Skipped once the activity is finishing; dismissAllowingStateLoss still dismisses after
        // state has been saved, where a plain dismiss would throw.
        if (dialogFragment != null && !isFinishing()) {
            dialogFragment.dismissAllowingStateLoss();
            dialogFragment = null;
        }
    }

    private void showConsentDialog() {
        // Closes any open settings fragment first so the dialog is not stacked on top of it.
        dismissFragment();
        if (consentDialog == null) {
            consentDialog = new ConsentDialog(DataUsageSettingsActivity.this);
            consentDialog.setOnCancelListener(new ConsentDialog.Callback() {
                @Override
                public void onClick() {
                    if (consentDialog == null) {
                        return;
                    }
                    consentDialog.dismiss();
                    consentDialog = null;
                }
            });
            consentDialog.setOnConfirmListener(new ConsentDialog.Callback() {
                @Override
                public void onClick() {
                    if (consentDialog == null) {
                        return;
                    }
                    consentDialog.dismiss();
                    consentDialog = null;
                    // Unchecking the switch next fires onCheckedChanged with false, which that
                    // method ignores, so the preference is written only here.
                    ConsentSettings.setDataUsageEnabled(false);
                    DataUsageSettingsActivity.this.accessSwitch.setChecked(false);
                    showFragment();
                    // Exit the app shortly after consent is revoked
                    DelayedTask.runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            System.exit(0);
                        }
                    }, 3000);
                }
            });
        }
        consentDialog.show();
    }

    private void showFragment() {
        if (dialogFragment == null) {
            dialogFragment = SettingsDialogFragment.show(getSupportFragmentManager());
        }
    }

    /**
     * Colours and icons are resource ids resolved against this activity. In dark theme the dark
     * icon replaces the normal one, and either icon is tinted with the title colour via SRC_ATOP,
     * so only its opaque pixels change.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void setupToolbar(Toolbar toolbar, int titleColorId, int backgroundColorId, int homeIconId, int homeIconDarkId) {
        toolbar.setTitleTextColor(ContextCompat.getColor(this, titleColorId));
        toolbar.setBackgroundColor(ContextCompat.getColor(this, backgroundColorId));

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        Drawable homeIcon = getResources().getDrawable(homeIconId);
        if (DisplayUtils.isDarkTheme()) {
            homeIcon = getResources().getDrawable(homeIconDarkId);
        }
        homeIcon.setColorFilter(getResources().getColor(titleColorId), PorterDuff.Mode.SRC_ATOP);
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(homeIcon);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Layouts.dataUsageSettings);

        Toolbar toolbar = findViewById(Ids.toolbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setTitle(Strings.dataUsageTitle);
        }

        HyperConfig.Builder hyperConfig = HyperConfig.defaults;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setupToolbar(toolbar, hyperConfig.titleColor, hyperConfig.backgroundColor, hyperConfig.homeIcon, hyperConfig.homeIconDark);
        }

        TextView descriptionTv = findViewById(Ids.description);
        descriptionTv.setTextColor(getResources().getColor(hyperConfig.titleColor));

        accessSwitch = findViewById(Ids.dataUsageSwitch);
        accessSwitch.setOnCheckedChangeListener(this);
        // With clicks disabled on the switch, every user toggle arrives through the row's onClick.
        accessSwitch.setFocusableInTouchMode(false);
        accessSwitch.setClickable(false);
        // The listener is already attached, so an initial ACCEPTED state also reaches
        // onCheckedChanged and calls setDataUsageEnabled(true).
        accessSwitch.setChecked(ConsentManager.getConsentState() == ConsentState.ACCEPTED);

        switchRow = findViewById(Ids.switchRow);
        switchRow.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (consentDialog != null) {
            consentDialog.dismiss();
        }
        dismissFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in setupToolbar, closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the off-to-on change is handled here; turning off goes through the confirmation
        // dialog.
        if (buttonView == accessSwitch && isChecked) {
            ConsentSettings.setDataUsageEnabled(true);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == switchRow) {
            if (accessSwitch.isChecked()) {
                showConsentDialog();
            } else {
                // CompoundButton.performClick toggles the button even though it is not clickable,
                // so this checks the switch and triggers onCheckedChanged.
                accessSwitch.performClick();
            }
        }
    }
}

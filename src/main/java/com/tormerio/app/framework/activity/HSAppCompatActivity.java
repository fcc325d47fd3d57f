/*
 * AppCompat counterpart of HSActivity. It calls HSActivity's package-private reportSession, so
 * both base classes send the same method names and the same extra.
 */
package com.tormerio.app.framework.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The framework's base AppCompat activity; it reports its start and stop like HSActivity.
 */
public class HSAppCompatActivity extends AppCompatActivity {

    @Override
    protected void onStart() {
        super.onStart();
        HSActivity.reportSession(this, "CALL_SESSION_ON_ACTIVITY_START");
    }

    @Override
    protected void onStop() {
        super.onStop();
        HSActivity.reportSession(this, "CALL_SESSION_ON_ACTIVITY_STOP");
    }
}

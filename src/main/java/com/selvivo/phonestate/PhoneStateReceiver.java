/*
 * Logs phone-call state broadcasts. onReceive separates the custom PHONE_STATE_CHANGE action,
 * which PhoneStateReceiver2 relays to it, from the system ACTION_PHONE_STATE_CHANGED broadcast,
 * and logs the EXTRA_STATE string only for the system broadcast. Any other action is logged only
 * on entry.
 */
package com.selvivo.phonestate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import logging.Logger;

public class PhoneStateReceiver extends BroadcastReceiver {


    private static final String TAG = PhoneStateReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log(TAG, "onReceive！");
        if ("com.bravoria.call.PHONE_STATE_CHANGE".equals(intent.getAction())) {
            Logger.log(TAG, "Phone state change from work process！");
        } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
            // If EXTRA_STATE is absent, getStringExtra returns null and the text "null" is logged.
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            Logger.log(TAG, "get new Intent state = " + state);
        }

    }
}

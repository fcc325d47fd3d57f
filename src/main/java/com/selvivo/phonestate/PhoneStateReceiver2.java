/*
 * Receives a phone-state broadcast and logs its EXTRA_STATE value. It then sends a new intent with
 * the custom PHONE_STATE_CHANGE action to PhoneStateReceiver, which logs it under its relay
 * branch.
 */
package com.selvivo.phonestate;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import logging.Logger;

public class PhoneStateReceiver2 extends BroadcastReceiver {

    private static final String TAG = PhoneStateReceiver2.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        Logger.log(TAG, "get new Intent state = " + state);
        Intent relayIntent = new Intent("com.bravoria.call.PHONE_STATE_CHANGE");
        // Setting the component makes the relay explicit, so only PhoneStateReceiver gets it. The
        // state extra is not copied into the relayed intent.
        relayIntent.setComponent(new ComponentName(context, PhoneStateReceiver.class));
        context.sendBroadcast(relayIntent);

    }
}

/*
 * Defers broadcast handling: onReceive posts a task through DelayedTask.post, and that task later
 * calls the subclass's onReceiveNextFrame with the same context and intent.
 */
package com.selvivo.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.CallSuper;

import task.DelayedTask;

public abstract class PostOnNextFrameReceiver extends BroadcastReceiver {

    /**
     * A subclass that overrides onReceive must call super, otherwise onReceiveNextFrame is never
     * reached.
     */
    @CallSuper
    @Override
    public void onReceive(final Context context, final Intent intent) {
        DelayedTask.post(new Runnable() {
            @Override
            public void run() {
                onReceiveNextFrame(context, intent);
            }
        });
    }

    protected abstract void onReceiveNextFrame(Context context, Intent intent);
}

/*
 * Sends one ringing phone-state broadcast through the Robolectric application and reads the
 * receivers' log lines from ShadowLog by tag. PhoneStateReceiver2 logs the state once. Under the
 * PhoneStateReceiver tag, four lines appear, counted by content rather than by order.
 */
package com.selvivo.phonestate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class PhoneStateReceiverTest {

    private static List<String> logs(String tag) {
        // Keeps only the message text of each log item, dropping level and tag.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void aPhoneStateBroadcastReachesBothReceiversAndIsRelayed() {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Broadcasts are delivered on the main looper, so idling runs the receivers.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("get new Intent state = RINGING"), logs("PhoneStateReceiver2"));
        List<String> relayed = logs("PhoneStateReceiver");
        // 4 = 2 onReceive lines + 1 state line + 1 work-process line; the per-message counts fix
        // this mix while leaving the order free.
        assertEquals(4, relayed.size());
        assertEquals(2, relayed.stream().filter("onReceive！"::equals).count());
        assertEquals(1, relayed.stream().filter("get new Intent state = RINGING"::equals).count());
        assertEquals(1, relayed.stream().filter("Phone state change from work process！"::equals).count());
    }
}

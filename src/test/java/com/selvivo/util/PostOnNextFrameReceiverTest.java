/*
 * Checks that PostOnNextFrameReceiver defers its subclass hook. onReceive itself records nothing.
 * Only after the main looper is idled does onReceiveNextFrame run, receiving the very context and
 * intent objects given to onReceive.
 */
package com.selvivo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PostOnNextFrameReceiverTest {

    @Test
    public void theSubclassWorkRunsAfterOnReceiveWithTheSameContextAndIntent() {
        final List<Object> received = new ArrayList<>();
        PostOnNextFrameReceiver receiver = new PostOnNextFrameReceiver() {
            @Override
            protected void onReceiveNextFrame(Context context, Intent intent) {
                received.add(context);
                received.add(intent);
            }
        };
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("work");

        receiver.onReceive(context, intent);
        // Still 0 here: the work is posted, not run inline.
        assertEquals(0, received.size());
        shadowOf(Looper.getMainLooper()).idle();
        // One call adds two entries: first the context, then the intent.
        assertEquals(2, received.size());
        assertSame(context, received.get(0));
        assertSame(intent, received.get(1));
    }
}

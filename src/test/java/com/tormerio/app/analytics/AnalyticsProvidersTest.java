/*
 * Sends analytics requests to the two analytics content providers through ContentResolver.call.
 * Each test then checks the lines that Robolectric's ShadowLog captured under the AppsFlyerLib and
 * FlurryAgent tags. event() packs the extras, call() delivers them and logs() reads the messages
 * back in the order they were written. Later assertions pick lines by index, so the order of calls
 * within a test must not change. The segment test writes a row to the hyper structure provider,
 * and the readiness test rebuilds HyperConfig, which changes how the providers behave.
 */
package com.tormerio.app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import config.HyperConfig;
import database.StructureColumns;
import net.vallara.hyperdata.structure.HyperStructureProvider;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsProvidersTest {
    /**
     * These are only routing targets for call(), and the resolver picks the provider by the
     * authority part of each URI.
     */
    private static final Uri APPSFLYER = Uri.parse("content://com.ralraria.ledflashlight.mini.AppsFlyerEventProvider");
    private static final Uri FLURRY = Uri.parse("content://com.ralraria.ledflashlight.mini.FlurryProvider");

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The arg string is always null, so the providers get everything through the extras Bundle.
     * That Bundle is itself null in the session and Flurry calls.
     */
    private Bundle call(Uri uri, String method, Bundle extras) {
        return context.getContentResolver().call(uri, method, null, extras);
    }

    /**
     * Packs an event under the two extra keys the providers read. values may be null, as the Paid
     * event shows, and then the logged map holds only the segment.
     */
    private static Bundle event(String id, HashMap<String, Object> values) {
        Bundle extras = new Bundle();
        extras.putString("EXTRA_EVENT_ID", id);
        extras.putSerializable("EXTRA_EVENT_VALUE", values);
        return extras;
    }

    /**
     * Keeps only the message text of each line for the tag, oldest first, so index 0 is the first
     * event sent in the test.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void anEventReachesAppsFlyerWithTheChannelItsValuesAndTheUserSegment() {
        HashMap<String, Object> values = new HashMap<>();
        values.put("Level", "3");
        // A handled event is answered with an empty, non-null Bundle. The channel is logged blank,
        // and the segment NormalUser is added to the values while no segment row is stored.
        assertTrue(call(APPSFLYER, "METHOD_LOG_APPFLYER_EVENT", event("Opened", values)).isEmpty());
        String first = logs("AppsFlyerLib").get(0);
        assertTrue(first, first.startsWith("trackEvent: channel= event=Opened values="));
        assertTrue(first, first.contains("Level=3") && first.contains("UserSegment=NormalUser"));

        // The stored segment is sent; an event value of the same name replaces it.
        ContentValues row = new ContentValues();
        row.put(StructureColumns.NAME, "SegmentName");
        row.put(StructureColumns.VALUE, "Payer");
        // The row is stored under the NAME SegmentName, and after this insert the provider sends
        // Payer instead of the NormalUser default.
        context.getContentResolver().insert(HyperStructureProvider.getStructureInfoUri(context), row);
        call(APPSFLYER, "METHOD_LOG_APPFLYER_EVENT", event("Paid", null));
        // Putting UserSegment into the event's own map makes the caller's value win over the
        // stored Payer.
        values.put("UserSegment", "Tester");
        call(APPSFLYER, "METHOD_LOG_APPFLYER_EVENT", event("Tested", values));

        // Index 1 is the Paid event, whose null values become a map holding only the stored
        // segment. Index 2 is Tested, which carries its own segment.
        assertTrue(logs("AppsFlyerLib").get(1).endsWith("event=Paid values={UserSegment=Payer}"));
        assertTrue(logs("AppsFlyerLib").get(2).contains("UserSegment=Tester"));
    }

    @Test
    public void aSessionReportReachesAppsFlyerButNotForAnUnknownMethodOrBeforeTheConfigIsReady() {
        // An unknown method is still answered with an empty Bundle, but it writes no log line.
        assertTrue(call(APPSFLYER, "METHOD_UNKNOWN", new Bundle()).isEmpty());
        assertEquals(List.of(), logs("AppsFlyerLib"));

        call(APPSFLYER, "METHOD_LOG_APPSFLYER_REPORT_TRACK_SESSION", null);
        assertEquals(List.of("reportTrackSession: com.ralraria.ledflashlight.mini"), logs("AppsFlyerLib"));

        // A config that the app's start has not made ready yet.
        new HyperConfig.Builder(context).build();
        // After the rebuild the config is not ready, so both providers answer empty and skip their
        // work. The AppsFlyer count stays at the one earlier line, and Flurry logs nothing.
        assertTrue(call(APPSFLYER, "METHOD_LOG_APPSFLYER_REPORT_TRACK_SESSION", null).isEmpty());
        assertTrue(call(FLURRY, "METHOD_START", null).isEmpty());
        assertEquals(1, logs("AppsFlyerLib").size());
        assertEquals(List.of(), logs("FlurryAgent"));
    }

    @Test
    public void flurryStartStopAndLogReachFlurryAgent() {
        HashMap<String, Object> values = new HashMap<>();
        values.put("Source", "widget");
        // Start, log and stop each produce one FlurryAgent line, and the unknown method at the end
        // adds none, so exactly three lines are expected.
        call(FLURRY, "METHOD_START", null);
        call(FLURRY, "METHOD_LOG_EVENT", event("Lit", values));
        call(FLURRY, "METHOD_STOP", null);
        call(FLURRY, "METHOD_UNKNOWN", null);

        assertEquals(List.of("startSession: com.ralraria.ledflashlight.mini", "logEvent: Lit values={Source=widget}",
                "endSession: com.ralraria.ledflashlight.mini"), logs("FlurryAgent"));
    }
}

/*
 * Keeps one client id, its IdType and an advertising id in memory under a lock, and persists them
 * in a private SharedPreferences file. onCreate loads the stored values and schedules a refresh
 * that fetches the advertising id and fills in a client id if the stored one is invalid. The
 * call() method answers "m_get" with the current values and can overwrite the client id. The
 * static getIds reaches those values through the ContentResolver on the shared scheduler and hands
 * them to a callback.
 */
package net.vallara.ids;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class IDsProvider extends ContentProvider {
    /**
     * These are compared case-insensitively, so "NULL" or "Unknown" also count as invalid.
     */
    private static final List<String> invalidValues = Collections.unmodifiableList(Arrays.asList("", "null",
            "others", "unknown", "none"));
    /**
     * isValidId builds regexes from these: first alone, then followed by one to five copies of
     * second.
     */
    private static final Pair<String, String> zeroPatterns = new Pair<>("0+", "-0+");
    @NonNull
    private final Object lock = new Object();
    private @Nullable
    SharedPreferences prefs;
    private @NonNull
    String cuid = "";
    private @NonNull
    IdType cuidType = IdType.NULL;
    private @NonNull
    String gaid = "";
    private static @Nullable
    Uri authorityUri;
    /**
     * With a single thread, refresh and getIds tasks run one at a time, in the order they were
     * scheduled.
     */
    @NonNull
    static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    /**
     * Asks the provider for the values, retrying with a 5 ms pause while the result is null. That
     * makes four calls at most: three in the loop and one after it. Any caught exception also ends
     * in an empty Bundle, so callers always read their defaults from it.
     */
    private @NonNull
    static Bundle callWithRetry(final @NonNull Context context, final @Nullable Bundle send) {
        final Uri uri = getUri(context);
        Bundle b = null;
        try {
            for (int i = 0; i < 3; ++i) {
                b = context.getContentResolver().call(uri, "m_get", null, send);
                if (b != null) {
                    return b;
                }
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            b = context.getContentResolver().call(uri, "m_get", null, send);
        } catch (SecurityException | IllegalStateException | IllegalArgumentException ignored) {
        }
        return b == null ? new Bundle() : b;
    }

    public static @NonNull
    Uri getUri(final @NonNull Context context) {
        if (authorityUri != null) {
            return authorityUri;
        }
        // The Uri is cached statically, so later calls reuse the package name from the first
        // context passed in.
        return authorityUri = Uri.parse("content://" + context.getPackageName() + ".IDsProvider");
    }

    /**
     * Blocking lookup, hence the worker thread. Any Throwable, or a missing Info or id, yields "".
     */
    @WorkerThread
    private static @NonNull
    String fetchGaid(final @NonNull Context context) {

        String gaid = "";
        try {
            final AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (adInfo != null && adInfo.getId() != null) {
                gaid = adInfo.getId();
            }
        } catch (Throwable ignored) {
        }
        return gaid;
    }

    private @NonNull
    SharedPreferences getPrefs(final @NonNull Context context) {
        if (prefs != null) {
            return prefs;
        }
        // Loaded once per provider instance and reused by onCreate and call().
        return prefs = context.getSharedPreferences(context.getPackageName() + ".IDs", Context.MODE_PRIVATE);
    }

    /**
     * Rejects null, any listed placeholder, and strings of zero groups joined by dashes with up to
     * six groups. For example, "00000000-0000-0000-0000-000000000000" fails when i is 4, because
     * the built pattern is "0+-0+-0+-0+-0+".
     */
    private static boolean isValidId(final @Nullable String id) {
        if (id == null) {
            return false;
        }
        for (String invalidValue : invalidValues) {
            if (invalidValue.equalsIgnoreCase(id)) {
                return false;
            }
        }
        // Because matches() must cover the whole string, a value with any non-zero character
        // passes every pattern.
        for (int i = 0; i <= 5; ++i) {
            final StringBuilder sb = new StringBuilder(zeroPatterns.first);
            for (int j = 0; j < i; ++j) {
                sb.append(zeroPatterns.second);
            }
            if (id.matches(sb.toString())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs on the shared single-thread scheduler. The advertising-id lookup runs before lock is
     * taken, so call() answers with the stored values meanwhile.
     */
    private void refreshIds(final @NonNull Context context, @NonNull SharedPreferences prefs) {
        scheduler.schedule(() -> {
            final String fetchedGaid = fetchGaid(context);
            synchronized (lock) {
                gaid = fetchedGaid;
                final SharedPreferences.Editor editor = prefs.edit();
                final boolean gid = isValidId(gaid);
                // An invalid result clears gaid in memory, but the previously stored "gaid" key is
                // left untouched.
                if (gid) {
                    editor.putString("gaid", gaid);
                } else {
                    gaid = "";
                }
                // A valid client id survives refreshes. Only an invalid one is replaced: by the
                // advertising id if that is valid, otherwise by a random UUID.
                if (!isValidId(cuid)) {
                    if (gid) {
                        cuid = gaid;
                        cuidType = IdType.GAID;
                    } else {
                        cuid = UUID.randomUUID().toString();
                        cuidType = IdType.UUID;
                    }
                    editor.putString("cuid", cuid).putString("cuid_t", cuidType.name());
                }
                editor.apply();
            }
        }, 0, TimeUnit.MILLISECONDS);
    }

    /**
     * Runs on the scheduler so the provider call never blocks the caller. A valid uuid is
     * forwarded and becomes the provider's client id. An invalid one is dropped, so the stored
     * values are only read.
     */
    public static void getIds(final @NonNull Context context, final @Nullable String uuid,
                              final @NonNull IdCallback<Pair<Pair<String, IdType>, String>> callback) {
        scheduler.schedule(() -> {
            final Bundle send = new Bundle();
            if (isValidId(uuid)) {
                send.putString("cuid", uuid);
            }
            final Bundle data = callWithRetry(context, send);
            // With an empty Bundle this yields "", IdType.NULL and "".
            callback.onComplete(new Pair<>(new Pair<>(data.getString("cuid", ""),
                    IdType.valueOf(data.getString("cuid_t", IdType.NULL.name()))),
                    data.getString("gaid", "")));
        }, 0, TimeUnit.MILLISECONDS);
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        if (method.equals("m_get")) {
            synchronized (lock) {
                final Context context = getContext();
                if (extras != null && context != null) {
                    final String uuid = extras.getString("cuid", null);
                    // A supplied id replaces the current one unconditionally, valid or not, and is
                    // always typed UUID.
                    if (uuid != null) {
                        final SharedPreferences prefs = getPrefs(context);
                        cuid = uuid;
                        cuidType = IdType.UUID;
                        prefs.edit().putString("cuid", cuid).putString("cuid_t", cuidType.name()).apply();
                    }
                }
                final Bundle bundle = new Bundle();
                bundle.putString("cuid", cuid);
                bundle.putString("cuid_t", cuidType.name());
                bundle.putString("gaid", gaid);
                return bundle;
            }
        }
        // Methods other than "m_get" fall through to the base implementation.
        return super.call(method, arg, extras);
    }

    @Override
    public boolean onCreate() {
        final Context context = getContext();
        if (context == null) {
            return false;
        }
        final SharedPreferences prefs = getPrefs(context);
        cuid = prefs.getString("cuid", "");
        // The type is stored by enum name, and valueOf turns it back. When no key has been
        // written, the name of NULL is used.
        cuidType = IdType.valueOf(prefs.getString("cuid_t", IdType.NULL.name()));
        gaid = prefs.getString("gaid", "");
        // Until the scheduled refresh finishes, call() serves the values loaded above.
        refreshIds(context, prefs);
        return true;
    }

    /**
     * The provider exposes no table. Query, getType and insert return null, and delete and update
     * report zero rows, so only call() carries data.
     */
    @Override
    public @Nullable
    Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Override
    public @Nullable
    String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    public @Nullable
    Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}

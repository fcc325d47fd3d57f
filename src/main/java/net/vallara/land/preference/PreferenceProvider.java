/*
 * Serves SharedPreferences to other processes through the provider's call method rather than
 * through tables, which all do nothing. A caller names an operation in the method string and
 * passes the preference file name, key and value in the extras bundle; reads come back in the
 * returned bundle. Every write, remove or clear also sends a change notification on a URI made of
 * the base URI, the file name and the key, so observers can register for a single key or for a
 * whole file. getBaseUri builds that base URI once and keeps it in a static field.
 */
package net.vallara.land.preference;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Set;

import utils.Logger;

public class PreferenceProvider extends ContentProvider {

    private static final String TAG = PreferenceProvider.class.getSimpleName();

    /**
     * Cached on first use, so later calls return the URI built from the first context's package
     * name.
     */
    private static Uri baseUri;

    public static Uri getBaseUri(Context context) {
        if (baseUri == null) {
            baseUri = Uri.parse("content://" + context.getPackageName() + ".framework_preference");
        }
        return baseUri;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    private void notifyPreferenceChanged(String tag, String key) {
        Context appContext = getContext();
        ContentResolver contentResolver = appContext.getContentResolver();
        Uri notifyUri = Uri.parse(getBaseUri(getContext()).toString() + "/" + tag + "/" + key);
        // A null observer means every registered observer for this URI is notified.
        contentResolver.notifyChange(notifyUri, null);
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, String arg, final Bundle extras) {
        Context appContext = getContext();
        if (appContext == null) {
            return null;
        }

        Bundle result = new Bundle();

        String fileName = extras.getString("EXTRA_FILE_NAME");
        // Every operation, including an unknown one, first opens the preference file named in the
        // extras, in private mode.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);

        switch (method) {
            case "METHOD_GET_BOOLEAN": {
                boolean value = sharedPreferences.getBoolean(
                        extras.getString("EXTRA_KEY"),
                        extras.getBoolean("EXTRA_DEFAULT_VALUE"));

                result.putBoolean("EXTRA_VALUE", value);
                break;
            }
            case "METHOD_PUT_BOOLEAN": {
                String key = extras.getString("EXTRA_KEY");

                // apply updates the in-memory values at once and writes to disk in the background,
                // so a read that comes after this call already sees the new value when the
                // notification fires.
                sharedPreferences.edit().putBoolean(key, extras.getBoolean("EXTRA_VALUE")).apply();

                notifyPreferenceChanged(fileName, key);
                break;
            }
            case "METHOD_GET_INT": {
                int value = sharedPreferences.getInt(
                        extras.getString("EXTRA_KEY"),
                        extras.getInt("EXTRA_DEFAULT_VALUE"));

                result.putInt("EXTRA_VALUE", value);
                break;
            }
            case "METHOD_PUT_INT": {
                String key = extras.getString("EXTRA_KEY");

                sharedPreferences.edit().putInt(key, extras.getInt("EXTRA_VALUE")).apply();


                notifyPreferenceChanged(fileName, key);
                break;
            }
            case "METHOD_GET_LONG": {
                long value = sharedPreferences.getLong(
                        extras.getString("EXTRA_KEY"),
                        extras.getLong("EXTRA_DEFAULT_VALUE"));

                result.putLong("EXTRA_VALUE", value);
                break;
            }
            case "METHOD_PUT_LONG": {
                String key = extras.getString("EXTRA_KEY");

                sharedPreferences.edit().putLong(key, extras.getLong("EXTRA_VALUE")).apply();

                notifyPreferenceChanged(fileName, key);
                break;
            }
            case "METHOD_GET_FLOAT": {
                float value = sharedPreferences.getFloat(
                        extras.getString("EXTRA_KEY"),
                        extras.getFloat("EXTRA_DEFAULT_VALUE"));

                result.putFloat("EXTRA_VALUE", value);
                break;
            }
            case "METHOD_PUT_FLOAT": {
                String key = extras.getString("EXTRA_KEY");

                sharedPreferences.edit().putFloat(key, extras.getFloat("EXTRA_VALUE")).apply();

                notifyPreferenceChanged(fileName, key);
                break;
            }
            case "METHOD_GET_STRING": {
                String value =
                        sharedPreferences.getString(
                                extras.getString("EXTRA_KEY"),
                                extras.getString("EXTRA_DEFAULT_VALUE"));

                result.putString("EXTRA_VALUE", value);
                break;
            }
            case "METHOD_PUT_STRING": {
                String key = extras.getString("EXTRA_KEY");

                sharedPreferences.edit().putString(key, extras.getString("EXTRA_VALUE")).apply();

                notifyPreferenceChanged(fileName, key);
                break;
            }
            case "METHOD_CONTAINS": {
                String key = extras.getString("EXTRA_KEY");

                // The answer is stored under the key itself rather than under "EXTRA_VALUE", so
                // the caller must read it back with the same key.
                result.putBoolean(key, sharedPreferences.contains(key));
                break;
            }
            case "METHOD_CLEAR": {
                Logger.debug(TAG, fileName + " - provider clear from SP");
                // The keys are taken before clearing, because afterwards the file holds nothing to
                // list, and each one is notified separately.
                Set<String> keys = sharedPreferences.getAll().keySet();
                sharedPreferences.edit().clear().apply();
                for (String key : keys) {
                    notifyPreferenceChanged(fileName, key);
                }
                break;
            }
            case "METHOD_REMOVE": {
                String key = extras.getString("EXTRA_KEY");

                sharedPreferences.edit().remove(key).apply();

                notifyPreferenceChanged(fileName, key);
                break;
            }
            default:
                // An unknown method name returns an empty bundle, which the caller cannot tell
                // apart from a reply that carries no value.
                break;
        }

        return result;
    }
}

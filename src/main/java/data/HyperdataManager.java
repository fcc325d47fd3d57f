/*
 * A singleton that init fills with the Application, the channel and the HyperConfig.
 * onApplicationCreate marks that config ready, and getConfig looks a name up through the structure
 * content provider. init must run first: getConfig uses the stored Application and
 * onApplicationCreate uses the stored config.
 */
package data;

import android.app.Application;
import android.database.Cursor;
import android.text.TextUtils;

import config.AppInfo;
import config.HyperConfig;
import database.StructureColumns;
import net.vallara.hyperdata.structure.HyperStructureProvider;

/**
 * Starts the framework for the app and reads its stored configuration.
 */
public class HyperdataManager {
    private static final HyperdataManager INSTANCE = new HyperdataManager();

    private Application application;
    private HyperConfig config;

    public static HyperdataManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application, String channel, HyperConfig config) {
        this.application = application;
        this.config = config;
        // The channel goes to AppInfo rather than this object, so other code reads it through
        // AppInfo.getInstance().
        AppInfo.getInstance().setChannel(channel);
    }

    public void onApplicationCreate() {
        config.markReady();
    }

    /**
     * The value stored in the structure table under the path (its parts joined by "/"), else the
     * default.
     */
    public static String getConfig(String defaultValue, String... path) {
        Application app = INSTANCE.application;
        Cursor cursor = app.getContentResolver().query(HyperStructureProvider.getStructureInfoUri(app),
                new String[]{StructureColumns.VALUE}, StructureColumns.NAME + " = ?",
                new String[]{TextUtils.join("/", path)}, null);
        // A null cursor from the resolver yields the default instead of a failure.
        if (cursor == null) {
            return defaultValue;
        }
        try {
            // Only the VALUE of the first matching row is read; when no row matches, the default
            // is returned.
            return cursor.moveToFirst() ? cursor.getString(0) : defaultValue;
        } finally {
            // Runs even if reading the row throws, so the cursor never stays open.
            cursor.close();
        }
    }
}

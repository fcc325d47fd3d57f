/*
 * Checks the state that HSApplication leaves behind after start-up, then checks that two screens
 * open. open() builds and sets up an activity and checks that its window is shown. text() reads a
 * TextView by its id. The printed lines are for reading only; pass or fail rests on the
 * assertions.
 */
package net.vallara.uniform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.bravoria.colorphone.gdpr.DataUsageSettingsActivity;
import com.ralraria.ledflashlight.mini.R;

import net.vallara.uniform.gdpr.GdprConsentReadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import config.AppInfo;
import config.HyperConfig;

/**
 * The app's start in its host: Robolectric creates HSApplication from the manifest, then each
 * screen is opened by its intent and what it shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void androidCreatesHSApplicationFromTheManifestAndItStartsTheFramework() {
        // This cast throws ClassCastException if any other application class is configured.
        HSApplication app = (HSApplication) RuntimeEnvironment.getApplication();

        assertSame(app, HSApplication.getAppContext());
        assertTrue(HSApplication.isInMainProcess());
        // Start-up must already have made the config ready. The analytics provider tests rely on
        // that, and they see no work once the config is rebuilt unready.
        assertTrue(HyperConfig.getInstance().isReady());
        assertEquals(app.getChannelId(), AppInfo.getInstance().getChannel());
        // Two calls return the same object, so the settings are one shared instance.
        assertSame(HSApplication.getSettings(), HSApplication.getSettings());
        System.out.println("Started " + app.getClass().getName() + ", config ready: " + HyperConfig.getInstance().isReady());
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass fills in the component, so callers pass a bare Intent that carries only extras.
        // setup runs create through resume before the visibility check.
        T activity = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
        assertTrue(activity.getWindow().getDecorView().isShown());
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void eachScreenOpensByItsIntent() {
        DataUsageSettingsActivity settings = open(DataUsageSettingsActivity.class, new Intent());
        System.out.println("DataUsageSettingsActivity: toolbar \"" + ((Toolbar) settings.findViewById(R.id.toolbar)).getTitle()
                + "\", description \"" + text(settings, R.id.description) + "\", data usage switch "
                + (((SwitchCompat) settings.findViewById(R.id.data_usage_switch)).isChecked() ? "on" : "off"));

        GdprConsentReadActivity consent = open(GdprConsentReadActivity.class,
                new Intent().putExtra("url", "https://example.com/privacy"));
        System.out.println("GdprConsentReadActivity: page " + shadowOf((WebView) consent.findViewById(R.id.web_view)).getLastLoadedUrl()
                + ", buttons \"" + text(consent, R.id.primary_button) + "\" and \"" + text(consent, R.id.secondary_button) + "\"");
    }
}

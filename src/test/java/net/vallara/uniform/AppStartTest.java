package net.vallara.uniform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import config.AppInfo;
import config.HyperConfig;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void androidCreatesHSApplicationFromTheManifestAndItStartsTheFramework() {
        HSApplication app = (HSApplication) RuntimeEnvironment.getApplication();

        assertSame(app, HSApplication.getAppContext());
        assertTrue(HSApplication.isInMainProcess());
        assertTrue(HyperConfig.getInstance().isReady());
        assertEquals(app.getChannelId(), AppInfo.getInstance().getChannel());
        assertSame(HSApplication.getSettings(), HSApplication.getSettings());
    }
}

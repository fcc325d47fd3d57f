/*
 * Robolectric tests build GdprConsentReadActivity with an intent that carries a privacy URL and an
 * optional alertStyle extra, then check the web view, which buttons are shown, and what a click
 * does. Each test makes a new activity through open, so the only state shared between activities
 * is the click list in the listener test.
 */
package net.vallara.uniform.gdpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.ralraria.ledflashlight.mini.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import consent.ConsentReadListener;

@RunWith(RobolectricTestRunner.class)
public class GdprConsentReadActivityTest {

    /**
     * A null argument leaves the alertStyle extra out, so the activity's own default style is what
     * gets tested. setup() takes the activity through its lifecycle to resume, so its views exist
     * before anyone reads them.
     */
    private static GdprConsentReadActivity open(Integer alertStyle) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GdprConsentReadActivity.class)
                .putExtra("url", "https://example.com/privacy");
        if (alertStyle != null) {
            intent.putExtra("alertStyle", alertStyle);
        }
        return Robolectric.buildActivity(GdprConsentReadActivity.class, intent).setup().get();
    }

    @Test
    public void theDefaultStyleLoadsTheUrlUnderBothButtons() {
        GdprConsentReadActivity activity = open(null);
        WebView webView = activity.findViewById(R.id.web_view);

        // Robolectric's WebView shadow records the last URL loaded, which shows that the url extra
        // reached the web view.
        assertEquals("https://example.com/privacy", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.primary_button).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.secondary_button).getVisibility());
    }

    @Test
    public void theContinueStyleHidesTheSecondaryButton() {
        GdprConsentReadActivity activity = open(1);

        // This ties the value 1 given to open to CONTINUE_STYLE, so the visibility checks below
        // test that style.
        assertEquals(AlertStyle.CONTINUE_STYLE, AlertStyle.fromValue(1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.primary_button).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.secondary_button).getVisibility());
    }

    @Test
    public void eitherButtonTellsTheListenerAndClosesTheScreen() {
        final List<String> clicks = new ArrayList<>();
        ConsentReadListener listener = new ConsentReadListener() {
            @Override
            public void onPrimaryClick() {
                clicks.add("primary");
            }

            @Override
            public void onSecondaryClick() {
                clicks.add("secondary");
            }
        };
        // Each activity gets the listener only after setup, so a click can reach the list only if
        // the listener is read when the button is clicked.
        GdprConsentReadActivity first = open(null);
        first.setConsentListener(listener);
        first.findViewById(R.id.primary_button).performClick();
        GdprConsentReadActivity second = open(null);
        second.setConsentListener(listener);
        second.findViewById(R.id.secondary_button).performClick();

        // The order is fixed because the primary click on the first activity happens before the
        // secondary click on the second.
        assertEquals(List.of("primary", "secondary"), clicks);
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
        // Without a listener the button still closes the screen.
        GdprConsentReadActivity third = open(null);
        third.findViewById(R.id.primary_button).performClick();
        assertTrue(third.isFinishing());
    }
}

/*
 * Shows a consent page loaded from the intent's "url" extra in a JavaScript-enabled WebView, with
 * a primary button and a secondary button that the "alertStyle" extra can hide. Either button
 * calls the matching method on the consent listener, if one was set, and then closes the activity,
 * so the listener must be set before a tap to be told about it.
 */
package net.vallara.uniform.gdpr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tormerio.app.framework.activity.HSActivity;

public class GdprConsentReadActivity extends HSActivity {

    /**
     * Null until setConsentListener is called; while null, both buttons only close the screen.
     */
    private consent.ConsentReadListener consentListener;

    void setConsentListener(consent.ConsentReadListener consentListener) {
        this.consentListener = consentListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        setContentView(resources.Layouts.consentRead);
        // A missing extra is read as 0 and passed to fromValue like any other value.
        AlertStyle alertStyle = AlertStyle.fromValue(intent.getIntExtra("alertStyle", 0));
        // The continue style only offers the primary button
        if (alertStyle == AlertStyle.CONTINUE_STYLE) {
            // The click listener set below stays attached, but a gone view cannot be tapped.
            findViewById(resources.Ids.secondaryButton).setVisibility(View.GONE);
        }
        String url = intent.getStringExtra("url");
        WebView webView = findViewById(resources.Ids.webView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl(url);

        findViewById(resources.Ids.primaryButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (consentListener != null) {
                    consentListener.onPrimaryClick();
                }
                // Finishing after the callback lets the listener run while the activity is still
                // open.
                GdprConsentReadActivity.this.finish();
            }
        });

        findViewById(resources.Ids.secondaryButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (consentListener != null) {
                    consentListener.onSecondaryClick();
                }
                GdprConsentReadActivity.this.finish();
            }
        });
    }


}

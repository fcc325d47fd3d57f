/*
 * Maps the data-usage switch onto the stored consent through ConsentManager: true records ACCEPTED
 * and false records DECLINED.
 */
package com.bravoria.colorphone.gdpr;

import l6.ConsentState;
import y6.ConsentManager;

public class ConsentSettings {
    public static void setDataUsageEnabled(boolean enabled) {
        ConsentManager.setConsentState(enabled ? ConsentState.ACCEPTED : ConsentState.DECLINED);
    }
}

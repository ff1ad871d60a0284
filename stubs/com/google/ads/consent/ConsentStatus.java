// Stand-in for Google's old Consent SDK (not served by any registry here): no form is ever shown.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}

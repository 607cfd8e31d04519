// A stand-in for Google's User Messaging Platform (consent SDK): no consent service and no form
// behind it. An update succeeds, no form is shown, and since no consent is ever obtained,
// canRequestAds() stays false.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}

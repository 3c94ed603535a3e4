/*
 * Stand-in for the consent SDK's consent form, not the SDK (see UserMessagingPlatform).
 */
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        /**
         * The error is null when the form step went through.
         */
        void onConsentFormDismissed(FormError error);
    }
}

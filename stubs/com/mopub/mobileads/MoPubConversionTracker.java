/* Stand-in for the MoPub ad SDK's conversion tracker: there is no ad server here to report to. */
package com.mopub.mobileads;

import android.content.Context;

public class MoPubConversionTracker {

    public void reportAppOpen(Context context) {
    }
}

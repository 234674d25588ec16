/* Stand-in for the Millennial Media ad SDK's entry point. */
package com.millennialmedia.android;

import android.content.Context;
import android.view.View;

public class MMSDK {

    public static void initialize(Context context) {
    }

    public static int getDefaultAdId() {
        return View.generateViewId();
    }
}

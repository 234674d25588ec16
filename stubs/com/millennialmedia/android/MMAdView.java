/* Stand-in for the Millennial Media ad SDK's banner view: there is no ad server here, so every request fails. */
package com.millennialmedia.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class MMAdView extends View implements MMAd {

    private RequestListener listener;

    public MMAdView(Context context) {
        super(context);
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    public void setApid(String apid) {
    }

    public void setMMRequest(MMRequest request) {
    }

    public void setWidth(int width) {
    }

    public void setHeight(int height) {
    }

    /** Answers after the call has returned, as a real request would. */
    public void getAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) listener.requestFailed(MMAdView.this, new MMException("No ad server"));
            }
        });
    }
}

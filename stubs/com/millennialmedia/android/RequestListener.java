/* Stand-in for the Millennial Media ad SDK's request listener. */
package com.millennialmedia.android;

public interface RequestListener {
    void requestFailed(MMAd ad, MMException exception);
}

/* Stand-in for the Millennial Media ad SDK's request targeting. */
package com.millennialmedia.android;

public class MMRequest {

    public void setGender(String gender) {
    }
}

/* Stand-in for the Millennial Media ad SDK's request error. */
package com.millennialmedia.android;

public class MMException extends Exception {

    public MMException(String message) {
        super(message);
    }
}

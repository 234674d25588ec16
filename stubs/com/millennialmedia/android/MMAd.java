/* Stand-in for the Millennial Media ad SDK's ad type. */
package com.millennialmedia.android;

public interface MMAd {
}

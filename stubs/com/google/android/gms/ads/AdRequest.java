/*
 * Stand-in for the Google Mobile Ads SDK's AdRequest (that SDK is not served here): only what
 * MainFragment calls.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            // Only build() here; the SDK's Builder also has setters such as addKeyword.
            return new AdRequest();
        }
    }
}

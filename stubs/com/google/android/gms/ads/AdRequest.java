/*
 * Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: only the members
 * that the app calls, under the names that it calls them by. Nothing is fetched or shown.
 */
package com.google.android.gms.ads;

public class AdRequest
{
    /** The test device id that stands for an emulator. */
    public static final String a_4 = "emulator";

    public static class Builder
    {
        /** Adds a test device. */
        public Builder b(String testDeviceId)
        {
            return this;
        }

        public AdRequest build()
        {
            return new AdRequest();
        }
    }
}

/*
 * Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: only the members
 * that the app calls. Nothing is fetched or shown.
 */
package com.google.android.gms.ads;

public class AdRequest
{
    /** The test device id that stands for an emulator. */
    public static final String DEVICE_ID_EMULATOR = "emulator";

    public static class Builder
    {
        /** Adds a test device. */
        public Builder addTestDevice(String testDeviceId)
        {
            return this;
        }

        public AdRequest build()
        {
            return new AdRequest();
        }
    }
}

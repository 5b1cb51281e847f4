/*
 * Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: only the members
 * that the app calls. Nothing is fetched or shown.
 */
package com.google.android.gms.ads;

public abstract class AdListener
{
    public void onAdFailedToLoad(int errorCode)
    {
    }

    /** Called once the ad has loaded. */
    public void onAdLoaded()
    {
    }
}

/*
 * Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: only the members
 * that the app calls, under the names that it calls them by. Nothing is fetched or shown.
 */
package com.google.android.gms.ads;

public class AdSize
{
    /** The banner size that Splash asks for. */
    public static final AdSize g = new AdSize();
}

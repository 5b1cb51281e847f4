/*
 * Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: only the members
 * that the app calls. Nothing is fetched or shown.
 */
package com.google.android.gms.ads;

/**
 * Holds no width or height, unlike the SDK's AdSize.
 */
public class AdSize
{
    /** A banner as wide as the screen. */
    public static final AdSize SMART_BANNER = new AdSize();
}

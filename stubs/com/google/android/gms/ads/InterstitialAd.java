/*
 * Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: only the members
 * that the app calls. Nothing is fetched or shown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd
{
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context)
    {
    }

    public void setAdUnitId(String adUnitId)
    {
    }

    public void setAdListener(AdListener listener)
    {
        this.listener = listener;
    }

    /**
     * Reports the ad as loaded on the main thread.
     */
    public void loadAd(AdRequest adRequest)
    {
        // Ignores the request and always reports success, whereas the SDK fetches over the network
        // and can report a failed load.
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                loaded = true;
                if (listener != null)
                {
                    listener.onAdLoaded();
                }
            }
        });
    }

    /** Whether the ad has loaded. */
    public boolean isLoaded()
    {
        return loaded;
    }

    public void show()
    {
        // Only logs, whereas the SDK opens a full-screen ad.
        Log.i("InterstitialAd", "show");
    }
}

/*
 * Stand-in for the Facebook Audience Network SDK, an ad service that is not rebuilt here: only the
 * members that the app calls. Nothing is fetched or shown.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd implements Ad
{
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId)
    {
    }

    public void setAdListener(InterstitialAdListener listener)
    {
        this.listener = listener;
    }

    /**
     * Reports the ad as loaded on the main thread.
     */
    public void loadAd()
    {
        // Always succeeds on the next main-looper turn and never calls onError, unlike the SDK's
        // network load.
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                loaded = true;
                if (listener != null)
                {
                    listener.onAdLoaded(InterstitialAd.this);
                }
            }
        });
    }

    public boolean isAdLoaded()
    {
        return loaded;
    }

    public void show()
    {
        // Only logs, while the SDK shows the full-screen ad.
        Log.i("InterstitialAd", "show");
    }
}

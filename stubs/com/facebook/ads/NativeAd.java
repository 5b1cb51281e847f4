/*
 * Stand-in for the Facebook Audience Network SDK, an ad service that is not rebuilt here: only the
 * members that the app calls. Nothing is fetched or shown.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd implements Ad
{
    public enum MediaCacheFlag
    {
        ALL
    }

    public static class Image
    {
    }

    private AdListener listener;

    public NativeAd(Context context, String placementId)
    {
    }

    public void setAdListener(AdListener listener)
    {
        this.listener = listener;
    }

    /**
     * Reports the ad as loaded on the main thread; its texts are then plain placeholders.
     */
    public void loadAd(MediaCacheFlag flag)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                if (listener != null)
                {
                    listener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public String getAdTitle()
    {
        // These are fixed texts, while the SDK returns the loaded ad's own.
        return "Ad";
    }

    public String getAdBody()
    {
        return "Sponsored";
    }

    public String getAdCallToAction()
    {
        return "Open";
    }

    public String getAdSocialContext()
    {
        return "";
    }

    public Image getAdIcon()
    {
        return new Image();
    }

    /**
     * Does nothing, while the SDK loads the icon into the view.
     */
    public static void downloadAndDisplayImage(Image image, ImageView imageView)
    {
    }

    public void registerViewForInteraction(View view, List<View> clickableViews)
    {
        // Only logs, while the SDK makes these views open the ad.
        Log.i("NativeAd", "registerViewForInteraction " + clickableViews.size());
    }
}

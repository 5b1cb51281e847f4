/*
 * Stand-in for the image loader that Splash's AppAdapter calls as r.a(context).a(url).a(view). No
 * registry serves it under this name, so it hands on to Picasso.
 */
package com.a.a;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class r
{
    private final Context context;
    private String url;

    private r(Context context)
    {
        this.context = context;
    }

    public static r a(Context context)
    {
        return new r(context);
    }

    /** Chooses the image to load. */
    public r a(String url)
    {
        this.url = url;
        return this;
    }

    /** Loads the chosen image into the view. */
    public void a(ImageView imageView)
    {
        Picasso.with(context).load(url).into(imageView);
    }
}

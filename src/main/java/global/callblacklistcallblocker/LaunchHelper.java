/*
 * Counts launches in shared preferences. When the count is a multiple of three and the rated flag
 * is unset, it shows a dialog whose Rate button sets the flag and opens the store page.
 */
package global.callblacklistcallblocker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Runs on every online launch after the first one.
 */
public class LaunchHelper
{
    /**
     * Counts the launch in the preferences named AppConstants.packageName. Every third one asks
     * the user to rate the app, until the user has.
     */
    public static void onRepeatLaunch(final Context context)
    {
        final SharedPreferences prefs = context.getSharedPreferences(AppConstants.packageName,
                Context.MODE_PRIVATE);
        // A missing count reads as 0, so the first repeat launch stores 1, and launches 3, 6, 9
        // and so on prompt.
        int launches = prefs.getInt("launchCount", 0) + 1;
        // commit writes synchronously, so the count is saved before any dialog shows.
        prefs.edit().putInt("launchCount", launches).commit();

        // Only the Rate button sets the flag; Later leaves it unset, so the prompt keeps coming
        // back every third launch.
        if (launches % 3 == 0 && !prefs.getBoolean("rated", false))
        {
            // An AlertDialog needs an activity context, so the context passed in has to be an
            // Activity and not the application context.
            new AlertDialog.Builder(context)
                    .setMessage("Rate " + AppConstants.appTitle + "?")
                    .setPositiveButton("Rate", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            prefs.edit().putBoolean("rated", true).commit();
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(AppConstants.playStoreUrl)));
                        }
                    })
                    .setNegativeButton("Later", null)
                    .create().show();
        }
    }
}

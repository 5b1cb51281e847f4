/*
 * Sends one GET to the install report URL on a background thread, with the title and the package
 * name URL-encoded as query parameters, and logs the reply.
 */
package global.callblacklistcallblocker;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Started by Splash on the first online launch, with the title: reports the install to
 * AppConstants.installReportUrl. A failure is only logged.
 */
public class FirstRunTask extends AsyncTask<String, Void, Void>
{
    private final String packageName;

    public FirstRunTask(Context context)
    {
        packageName = context.getPackageName();
    }

    @Override
    protected Void doInBackground(String... titles)
    {
        try
        {
            // Method 1 makes this a GET. The title is the first argument given to execute, so
            // execute needs at least one argument. A network failure does not throw here:
            // makeServiceCall returns null, and null is what gets logged as the reply.
            String response = new ServiceHandler().makeServiceCall(AppConstants.installReportUrl
                    + "?title=" + URLEncoder.encode(titles[0], "UTF-8")
                    + "&package=" + URLEncoder.encode(packageName, "UTF-8"), 1);
            Log.i("FirstRunTask", "Install report answered: " + response);
        }
        catch (UnsupportedEncodingException e)
        {
            // Java guarantees UTF-8 support, so this branch exists only to satisfy the checked
            // exception.
            Log.e("FirstRunTask", "Install report failed", e);
        }
        return null;
    }
}

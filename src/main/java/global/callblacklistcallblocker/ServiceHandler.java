/*
 * Opens an HttpURLConnection, reads the whole response body into memory in 4 KB chunks and decodes
 * it as UTF-8. Any IOException, including the one getInputStream throws for an error status, is
 * logged and turned into null.
 */
package global.callblacklistcallblocker;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a URL over HTTP and returns the body as text.
 */
public class ServiceHandler
{
    /**
     * Method 1 is GET, any other POST. Returns null when the URL can't be fetched.
     */
    public String makeServiceCall(String url, int method)
    {
        try
        {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method == 1 ? "GET" : "POST");
            try (InputStream in = connection.getInputStream())
            {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream, and each pass copies only the n bytes
                // actually read.
                for (int n; (n = in.read(buffer)) != -1; )
                {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
            finally
            {
                // disconnect runs after the stream has closed, on success and on failure alike.
                connection.disconnect();
            }
        }
        catch (IOException e)
        {
            Log.e("ServiceHandler", "Couldn't fetch " + url, e);
            return null;
        }
    }
}

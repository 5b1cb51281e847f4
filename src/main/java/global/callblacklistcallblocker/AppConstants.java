/*
 * Holds app-wide static settings: display title, package name, store and report addresses, and ad
 * placement ids. It also offers one connectivity check, which HistoryFragment runs before
 * requesting an ad.
 */
package global.callblacklistcallblocker;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppConstants
{
    public static String privacyPolicyUrl = "https://privacy-policy.example/privacy-policy";
    public static String appTitle = "Calls Blacklist - Call Blocker";
    public static String packageName = "global.callblacklistcallblocker";
    /**
     * Built by concatenation when the class initialises, so changing packageName later at runtime
     * does not update this string.
     */
    public static String playStoreUrl = "https://play.google.com/store/apps/details?id="
            + packageName;
    /**
     * FirstRunTask reports the first online launch here, with the title as a parameter.
     */
    public static String installReportUrl = "https://www.appcatalog.example/json_data/install.php";
    public static String admobBannerId = "YOUR_ADMOB_BANNER_AD_UNIT_ID";
    public static String admobInterstitialId = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
    public static String fbNativeAdId = "YOUR_FB_NATIVE_PLACEMENT_ID";
    public static String fbInterstitialAdId = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
    public static String fbBannerAdId = "YOUR_FB_BANNER_PLACEMENT_ID";

    public static boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Returns false both when there is no active network (getActiveNetworkInfo gives null) and
        // when one exists but is not connected.
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }
}

/*
 * Runs the app's launch screen: it shows ads and a recommendation grid when a network is
 * available, or a plain splash header when it is not. onCreate wires the views, asks for storage
 * permissions on newer Android versions, seeds and advances a "gm" first-launch flag in
 * SharedPreferences, and starts LoadAppsTask. That task downloads a JSON list of apps in the
 * background, puts the first eleven entries in appList in shuffled order and the rest in
 * remainingApps, and then binds appList to the grid through AppAdapter. The static appList is
 * shared by the task, the adapter and the click handlers, so onCreate creates the lists before the
 * task starts.
 */
package global.callblacklistcallblocker;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.balysv.materialripple.MaterialRippleLayout;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements InterstitialAdListener for the interstitialAd field; onAdLoaded is the only callback
 * with a body, and it shows the ad as soon as it is ready.
 */
public class Splash extends Activity implements InterstitialAdListener {

    private String jsonUrl = "https://www.appcatalog.example/json_data/global_11.php";
    private ProgressDialog progressDialog;
    /**
     * Holds the "data" array from the last parsed response; it is written on the background thread
     * in doInBackground.
     */
    JSONArray jsonApps = null;
    /**
     * These keys serve twice: as field names read from each JSON object and as the keys of the
     * per-app HashMaps that the adapter and click handlers read.
     */
    static String dataKey = "data";
    static String appNameKey = "app_name";
    static String appLinkKey = "app_link";
    static String appIconKey = "app_icon";
    static String accountLinkKey = "account_link";
    /**
     * Static lists outlive any one Splash instance, and each onCreate replaces them with new empty
     * lists. appList holds at most eleven shuffled entries, remainingApps holds every later entry,
     * and secondaryApps is only created empty in the shown code.
     */
    public static ArrayList<HashMap<String, String>> appList;
    public static ArrayList<HashMap<String, String>> remainingApps;
    public static ArrayList<HashMap<String, String>> secondaryApps;
    AppAdapter appAdapter;
    TwoWayGridView appGrid;
    CardView startCard;
    LinearLayout startLayout, headerLayout, splashLayout;
    MaterialRippleLayout startButton, rateButton, privacyButton;
    RelativeLayout recommendLayout;
    LinearLayout adContainer, horizontalLayout, privacyLayout;
    TextView infoText;
    int firstRun = 0;
    int pendingCount = 0;
    String gmValue;
    /**
     * Static handles to the preferences file named by AppConstants.packageName; prefsEditor is
     * kept from the first-launch branch of onCreate.
     */
    static SharedPreferences prefs;
    static SharedPreferences.Editor prefsEditor;
    String appTitle;
    private InterstitialAd interstitialAd;
    private int galleryRequestCode;
    private int writeStoragePermission;
    private String permissionMessage = "Storage Permission required for this app";


    private LinearLayout nativeAdContainer;
    private LinearLayout nativeAdView;
    private NativeAd nativeAd;

    /**
     * Both buttons share one listener, so the listener has to tell them apart by the which
     * argument, BUTTON_POSITIVE or BUTTON_NEGATIVE.
     */
    private void showConfirmDialog(String message,
                                   DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(
                        "OK", onClickListener)
                .setNegativeButton(
                        "Cancel", onClickListener)
                .create().show();
    }

    /**
     * Shows the interstitial only when it exists and reports itself loaded, so a callback arriving
     * while the field is null does nothing.
     */
    @Override
    public void onAdLoaded(Ad ad) {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }

    }

    @Override
    public void onAdClicked(Ad ad) {

    }


    @Override
    public void onError(Ad ad, AdError error) {

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    /**
     * Builds a native ad and requests it with MediaCacheFlag.ALL, so its images are fetched before
     * onAdLoaded fires. The listener below fills the layout only after the load succeeds, and a
     * failed load leaves the container empty.
     */
    private void loadNativeAd() {
        nativeAd = new NativeAd(this, AppConstants.fbNativeAdId);

        // Set a listener to get notified when the ad was loaded.
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Runs after setContentView in onCreate, so the container is already in the view
                // hierarchy when this lookup happens.
                nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);

                LayoutInflater inflater = LayoutInflater.from(Splash.this);

                // Add the Ad view into the ad container.
                nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_ad, nativeAdContainer, true);

                // Create native UI using the ad metadata.
                ImageView nativeAdIcon = (ImageView) nativeAdView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) nativeAdView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = (MediaView) nativeAdView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = (TextView) nativeAdView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = (TextView) nativeAdView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = (Button) nativeAdView.findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                nativeAdTitle.setText(nativeAd.getAdTitle());
                nativeAdBody.setText(nativeAd.getAdBody());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

                // Download and display the ad icon.
                NativeAd.Image adIcon = nativeAd.getAdIcon();
                // The icon is fetched into the ImageView by the ad SDK itself, unlike the grid
                // icons, which use Picasso.
                NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

                // Download and display the cover image.
                nativeAdMedia.setNativeAd(nativeAd);

                // The AdChoices icon goes into its own container, found from the activity view
                // rather than the inflated ad layout.
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());

                // Add the AdChoices icon
                LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(Splash.this, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);

                // Register the Title and CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                // Only the title and the call-to-action button are registered, so taps on the
                // icon, media or body do not count as ad clicks.
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);

                nativeAd.registerViewForInteraction(nativeAdContainer, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });

        // Request an ad
        nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
    }

    /**
     * Returns true only when read and write storage are both already granted. Otherwise it
     * requests just the missing ones with request code 1 and returns false, and the user's answer
     * arrives later in onRequestPermissionsResult under case 1.
     */
    private boolean requestStoragePermissions() {

        int readPermission = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE);

        // Kept in a field, unlike the read result, so the write-permission state stays available
        // after this call.
        writeStoragePermission = ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (writeStoragePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (readPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        // Example: write granted and read denied gives a one-element request array holding only
        // READ_EXTERNAL_STORAGE.
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
            return false;
        } else {

            return true;

        }
    }

    /**
     * Returns true while a network is connected or still connecting; with no active network,
     * getActiveNetworkInfo gives null and the result is false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Online, back opens the Exit activity with CLEAR_TOP. Offline, it asks for confirmation in a
     * dialog that cannot be cancelled by tapping outside it, so the user must choose Yes or No.
     */
    @Override
    public void onBackPressed() {

        if (isNetworkAvailable()) {

            Intent i = new Intent(this, Exit.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Exit");
            builder.setMessage("Are You Sure You Want to Exit?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(
                                DialogInterface dialog, int which) {
                            try {
                                // finishAffinity closes every activity in this task, and the
                                // "ACTION_CLOSE" broadcast lets any receiver listening for that
                                // action close as well.
                                finishAffinity();
                                Intent stopIntent = new Intent("ACTION_CLOSE");
                                Splash.this.sendBroadcast(stopIntent);
                                Splash.this.finish();

                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog errorDialog = builder.create();
            errorDialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        // Called right after setContentView because the ad listener later looks up views that only
        // exist once the layout is set.
        loadNativeAd();

        headerLayout = (LinearLayout) findViewById(R.id.header);

        splashLayout = (LinearLayout) findViewById(R.id.splace);

        adContainer = (LinearLayout) findViewById(R.id.native_ad_container);
        horizontalLayout = (LinearLayout) findViewById(R.id.hor);
        privacyButton = (MaterialRippleLayout) findViewById(R.id.privacy);
        infoText = (TextView) findViewById(R.id.text);
        privacyLayout = (LinearLayout) findViewById(R.id.privacy1);

        // Online and offline states are mutually exclusive: online shows the ad container, the
        // horizontal strip and the privacy row and hides the splash header; offline does the
        // reverse.
        if (isNetworkAvailable()) {
            adContainer.setVisibility(View.VISIBLE);
            horizontalLayout.setVisibility(View.VISIBLE);
            privacyLayout.setVisibility(View.VISIBLE);
            headerLayout.setVisibility(View.GONE);
            splashLayout.setVisibility(View.GONE);

        } else {
            adContainer.setVisibility(View.GONE);
            horizontalLayout.setVisibility(View.GONE);
            privacyLayout.setVisibility(View.GONE);
            headerLayout.setVisibility(View.VISIBLE);
            splashLayout.setVisibility(View.VISIBLE);
        }

    /* Android 6.0 */
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Runs only above LOLLIPOP_MR1, that is API 23 and later, where storage permissions
            // are granted at runtime. The toast only reports the refusal, and the rest of onCreate
            // continues whatever the answer.
            if (!requestStoragePermissions()) {
                Toast.makeText(getApplicationContext(), "Set Permssion First !",
                        Toast.LENGTH_SHORT).show();
            }
        }


        // Connectivity is checked again here rather than reusing the first result, so each block
        // reflects the network state at the moment it runs.
        if (isNetworkAvailable()) {
            // This code loads the banner ad and adds it to the topBanner view.
            AdView adView = new AdView(this);
            // The banner is created in code and added to the adView placeholder; offline, the
            // placeholder is hidden instead, so no empty space remains.
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(AppConstants.admobBannerId);
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.adView);
            layout.addView(adView);
            AdRequest.Builder adRequest = new AdRequest.Builder();
            adView.loadAd(adRequest.build());

        } else {

            RelativeLayout layout = (RelativeLayout) findViewById(R.id.adView);
            layout.setVisibility(View.GONE);
        }

        // The lists must exist before LoadAppsTask starts, because doInBackground adds to them and
        // locks on appList.
        appGrid = (TwoWayGridView) findViewById(R.id.gridview);
        appList = new ArrayList<HashMap<String, String>>();
        secondaryApps = new ArrayList<HashMap<String, String>>();
        remainingApps = new ArrayList<HashMap<String, String>>();

        startCard = (CardView) findViewById(R.id.ivstart);
        startLayout = (LinearLayout) findViewById(R.id.startlv);
        startButton = (MaterialRippleLayout) findViewById(R.id.start);

        rateButton = (MaterialRippleLayout) findViewById(R.id.rate1);


        // MainActivity is started right after the interstitial request is sent, without waiting
        // for it. The ad then appears on top only if its onAdLoaded callback fires later.
        startButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(Splash.this, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                com.google.android.gms.ads.InterstitialAd interstitial = new com.google.android.gms.ads.InterstitialAd(Splash.this);
                interstitial.setAdUnitId(AppConstants.admobInterstitialId);

                AdRequest.Builder adRequest = new AdRequest.Builder();
                adRequest.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
                adRequest.addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE");

// now load the ad
                interstitial.loadAd(adRequest.build());

                // Checked right after loadAd, which only starts loading, so it usually finds no ad
                // yet; the listener below covers a later load.
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }

                interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdFailedToLoad(int arg0) {
                    }

                    @Override
                    public void onAdLoaded() {
                        if (interstitial.isLoaded()) {
                            interstitial.show();
                        }
                    }

                });
                // Runs whether or not the interstitial showed, so the ad never holds up
                // navigation.
                startActivity(i);

            }

        });

        TextView more = (TextView) findViewById(R.id.more1);

        more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    try {
                        // The account link is read from whichever entry the shuffle placed first.
                        // An empty list makes get(0) throw, and the empty catch turns the click
                        // into a no-op. The lock keeps it from reading while LoadAppsTask adds.
                        Uri webpage;
                        synchronized (appList) {
                            webpage = Uri.parse(appList.get(0).get(accountLinkKey).toString());
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                } else {
                    Toast.makeText(Splash.this, "No Internet Connection Available", Toast.LENGTH_SHORT).show();
                }
            }

        });

        // The outer catch swallows URI or intent errors silently, while the inner catch turns a
        // missing store app into a toast.
        rateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    try {
                        Uri webpage = Uri.parse(AppConstants.playStoreUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException anfe) {
                            Toast.makeText(Splash.this, " unable to find market app", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                    }
                } else {
                    Toast.makeText(Splash.this, "No Internet Connection Available", Toast.LENGTH_SHORT).show();
                }

            }

        });

        // The recommendation block follows the same online and offline rule as the other ad areas.
        recommendLayout = (RelativeLayout) findViewById(R.id.recomm);
        if (isNetworkAvailable()) {
            recommendLayout.setVisibility(View.VISIBLE);
        } else {
            recommendLayout.setVisibility(View.GONE);
        }

        // Offline, a tap on the privacy button does nothing at all, with no toast.
        privacyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    Uri webpage = Uri.parse(AppConstants.privacyPolicyUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                    startActivity(intent);
                }
            }

        });

        // MODE_PRIVATE keeps this preferences file readable only by this app.
        prefs = this.getSharedPreferences(AppConstants.packageName,
                Context.MODE_PRIVATE);

        gmValue = prefs.getString("gm", "");

        // Only an empty stored value triggers seeding, so "gm" moves from empty to "0" on the very
        // first launch.
        if (firstRun == 0 && gmValue.equals("")) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("gm", "0");
            editor.commit();

            gmValue = prefs.getString("gm", "");
        }

        if (isNetworkAvailable()) {

            try {

                // With "gm" at "0", FirstRunTask runs and the flag is set to "1", so later
                // launches take the LaunchHelper branch. Offline launches skip this whole block,
                // so the flag stays "0" until a launch that has a network.
                if (gmValue.equals("0")) {
                    appTitle = getResources().getString(R.string.app_name) + " #";
                    new FirstRunTask(this).execute(appTitle);


                    // commit writes synchronously, so "1" is stored before the app list is
                    // requested.
                    prefsEditor = prefs.edit();
                    prefsEditor.putString("gm", "1");
                    prefsEditor.commit();
                } else {
                    LaunchHelper.onRepeatLaunch(this);

                }
                // Starts the list download on every online launch, first or not. Its result
                // reaches the grid only through onPostExecute.
                new LoadAppsTask().execute();
            } catch (Exception e) {

            }

        }

        // Positions match appList indexes because the adapter reads that same list, so a tap opens
        // the app link of the shuffled entry shown there. A missing entry or link throws, and the
        // empty catch makes the tap do nothing.
        appGrid.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view,
                                    int position, long id) {

                try {

                    Uri webpage = Uri.parse(appList.get(position)
                            .get(appLinkKey).toString());
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            webpage);
                    startActivity(intent);
                } catch (Exception e) {
                }
            }

        });

    }

    /**
     * Only request code 1, the one used by requestStoragePermissions, is handled.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {

                // Both permissions start as granted, so a result array that omits one leaves that
                // entry treated as granted.
                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

                // Fill with results
                if (grantResults.length > 0) {
                    // Both storage permissions default to PERMISSION_GRANTED, so a permission absent
                    // from the results counts as granted.
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);

                    // Check for the storage permissions
                    if (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        // Reached only when both read and write were denied. Example: read denied
                        // and write granted skips the dialog entirely. The dialog appears only if
                        // the system says a rationale should be shown for either permission.
                        if (ActivityCompat
                                .shouldShowRequestPermissionRationale(this,
                                        Manifest.permission.READ_EXTERNAL_STORAGE)
                                || ActivityCompat
                                .shouldShowRequestPermissionRationale(this,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // OK asks again through requestStoragePermissions, which leads back to
                            // this callback; Cancel does nothing.
                            showConfirmDialog(permissionMessage,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case DialogInterface.BUTTON_POSITIVE:
                                                    requestStoragePermissions();
                                                    break;

                                                default:
                                                    break;
                                            }
                                        }
                                    });
                        }

                    }
                }
            }
        }
    }

    public void openGallery(View v) {

        Intent intent = new Intent(Intent.ACTION_PICK);

        intent.setDataAndType(Uri.parse(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()),  "image/*");
        startActivityForResult(intent, galleryRequestCode);

    }

    /**
     * Loads the app catalogue off the UI thread. doInBackground fills the static lists, and
     * onPostExecute, on the UI thread, binds appList to the grid.
     */
    private class LoadAppsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created here but not shown, so that onPostExecute has an instance to
            // dismiss.
            progressDialog = new ProgressDialog(
                    Splash.this);

        }

        @Override
        protected Void doInBackground(Void... arg0) {

            ServiceHandler sh = new ServiceHandler();

            // A null response means nothing could be fetched: the lists stay empty and the grid
            // gets an adapter with zero items.
            String jsonString = sh.makeServiceCall(jsonUrl, 1);

            Log.d("Response: ", "> " + jsonString);

            JSONObject jObj;

            if (jsonString != null) {

                try {
                    jObj = new JSONObject(jsonString);
                    jsonApps = jObj.getJSONArray(dataKey);

                    // Each entry must have all four keys; a missing key makes getString throw,
                    // which ends the loop and keeps only the entries added before it.
                    for (int i = 0; i < jsonApps.length(); i++) {

                        JSONObject c = jsonApps.getJSONObject(i);

                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put(appNameKey, c.getString(appNameKey));
                        map.put(appLinkKey, c.getString(appLinkKey));
                        map.put(accountLinkKey, c.getString(accountLinkKey));
                        map.put(appIconKey, c.getString(appIconKey));

                        Log.i("App Name :", "" + c.getString(appNameKey));

                        // Indexes 0 to 10 go to appList and the rest to remainingApps. Example: 15
                        // entries give 11 in appList and 4 in remainingApps. appList is shuffled
                        // after each add inside the lock, so the "more" button never reads it
                        // mid-update.
                        if (i < 11) {
                            synchronized (appList) {
                                appList.add(map);
                                Collections.shuffle(appList);
                            }
                        } else if (i > 10) {
                            // remainingApps is not locked, unlike appList.
                            remainingApps.add(map);
                            Collections.shuffle(remainingApps);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }

            return null;
        }

        /**
         * Runs on the UI thread after doInBackground returns, so touching the grid here is
         * allowed.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Dismisses the dialog created in onPreExecute.
            progressDialog.dismiss();
            try {
                // The adapter keeps a reference to appList itself, not a copy, so it and the grid
                // click handler always read the same entries.
                appAdapter = new AppAdapter(Splash.this,
                        appList);
                appGrid.setAdapter(appAdapter);
            } catch (Exception e) {
            }
        }

    }

    /**
     * Turns each app map into a grid cell with its name and icon. It is positional only: getItem
     * and getItemId return fixed values, and getView reads items directly by index.
     */
    public class AppAdapter extends BaseAdapter {

        Context context;
        LayoutInflater inflater;
        ArrayList<HashMap<String, String>> items;
        /**
         * Overwritten on every getView call, so it only holds the row built most recently.
         */
        HashMap<String, String> currentItem = new HashMap<String, String>();

        public AppAdapter(Context context,
                          ArrayList<HashMap<String, String>> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            // One row for each entry in items, up to the 11 that appList holds.
            return items.size();
        }

        /**
         * Returns null, so callers must read rows through the backing list rather than through the
         * adapter.
         */
        public Object getItem(int pos) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Inflates a new cell on every call without attaching it to the parent, then fills it from
         * the map at this position.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View vi = inflater.inflate(R.layout.splash_adview_listitem, parent,
                    false);
            try {

                // Any failure from here on, such as a missing name, is swallowed, and the cell is
                // returned with its layout defaults.
                currentItem = items.get(position);

                String image = currentItem.get(appIconKey);

                TextView appName = (TextView) vi.findViewById(R.id.appname);

                ImageView appIcon = (ImageView) vi.findViewById(R.id.appicon);

                appName.setText(currentItem.get(appNameKey).toString());

                // Picasso downloads the icon URL asynchronously and sets it into the ImageView
                // when it arrives, so the cell is returned before the image appears.
                Picasso.with(getApplicationContext()).load(image).into(appIcon);
            } catch (Exception e) {
            }

            // Returned even when filling failed, so the grid always receives a view for every
            // position.
            return vi;
        }

    }

}

/*
 * Tests the Splash launch screen, its Exit screen and the first-run logic with Robolectric. A JDK
 * HttpServer on a free local port serves the app list and receives the install report, and it
 * records every request path. launch() writes the server URL into Splash's private jsonUrl before
 * setup(), so the fetch made during the lifecycle reaches this server. AsyncTasks run inline and
 * the main looper is idled, so fetching, parsing and view updates end before the asserts. Offline
 * cases clear the active network through the ConnectivityManager shadow. State shared between
 * launches lives in Splash's static lists and in SharedPreferences named by
 * AppConstants.packageName.
 */
package global.callblacklistcallblocker;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launch screen (jobs 1 to 5), with the promoted apps served from a local HTTP server.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTest
{
    private HttpServer server;
    /**
     * The server handler thread appends while the test thread reads, so a copy-on-write list
     * avoids concurrent-modification failures.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception
    {
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // The root context matches every path, so the app list, icons and install report all
        // receive the same JSON body.
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            StringBuilder json = new StringBuilder("{\"data\":[");
            // Builds twelve entries, App 0 to App 11. Each icon link points back at this server,
            // and the app and account links are numbered to match.
            for (int i = 0; i < 12; i++)
            {
                json.append(i > 0 ? "," : "").append("{\"app_name\":\"App ").append(i)
                        .append("\",\"app_link\":\"https://apps.example/").append(i)
                        .append("\",\"app_icon\":\"").append(url("/icon"))
                        .append("\",\"account_link\":\"https://apps.example/account/")
                        .append(i).append("\"}");
            }
            byte[] body = json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
            // The exact byte count is sent as the length, so the body goes out with a fixed
            // Content-Length.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The install report is redirected to the local server by overwriting a static field
        // before any launch.
        AppConstants.installReportUrl = url("/install");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown()
    {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    private String url(String path)
    {
        // The port is read back from the running server because it was chosen by the system.
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    private static void goOffline()
    {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the app treats the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    private Splash launch() throws Exception
    {
        // buildActivity only constructs the activity. jsonUrl must be set before setup() runs
        // onCreate, or the fetch would go to the built-in address.
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class);
        Field jsonUrl = Splash.class.getDeclaredField("jsonUrl");
        jsonUrl.setAccessible(true);
        jsonUrl.set(controller.get(), url("/apps"));
        controller.setup();
        shadowOf(getMainLooper()).idle();
        return controller.get();
    }

    private static void click(View view)
    {
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** MaterialRippleLayout hands its click listener to its child. */
    private static void clickRipple(Splash splash, int id)
    {
        click(((ViewGroup) splash.findViewById(id)).getChildAt(0));
    }

    private static SharedPreferences prefs()
    {
        // These are the same preferences the app uses, opened by package name in private mode.
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences(AppConstants.packageName, Context.MODE_PRIVATE);
    }

    private static String nextStartedUrl(Splash splash)
    {
        // getNextStartedActivity removes the intent it returns, so each call reads the next start
        // in the order the clicks made them.
        return shadowOf(splash).getNextStartedActivity().getDataString();
    }

    @Test
    public void onlineLaunchShowsAdsAndAppGridThatOpensApps() throws Exception
    {
        Splash splash = launch();

        assertEquals(View.VISIBLE, splash.findViewById(R.id.native_ad_container).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.hor).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.privacy1).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.header).getVisibility());
        assertTrue(splash.findViewById(R.id.native_ad_title) != null);
        // An online launch asks for write and then read storage, in that order.
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(splash).getLastRequestedPermission().requestedPermissions));

        // Twelve entries: eleven for the grid, the rest for the exit screen.
        assertEquals(11, Splash.appList.size());
        // The 12 entries split into 11 for the grid and 1 left over.
        assertEquals(1, Splash.remainingApps.size());
        TwoWayGridView grid = (TwoWayGridView) splash.findViewById(R.id.gridview);
        View cell = grid.getAdapter().getView(2, null, grid);
        assertEquals(Splash.appList.get(2).get("app_name"),
                ((TextView) cell.findViewById(R.id.appname)).getText().toString());

        // Clicking grid cell 2 must open the link of appList entry 2, and more1 opens entry 0's
        // account link.
        grid.performItemClick(cell, 2, 0);
        assertEquals(Splash.appList.get(2).get("app_link"), nextStartedUrl(splash));
        click(splash.findViewById(R.id.more1));
        assertEquals(Splash.appList.get(0).get("account_link"), nextStartedUrl(splash));
    }

    @Test
    public void offlineLaunchShowsHeaderAndRefusesOnlineButtons() throws Exception
    {
        goOffline();
        Splash splash = launch();

        assertEquals(View.VISIBLE, splash.findViewById(R.id.header).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splace).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.native_ad_container).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.recomm).getVisibility());
        // No recorded requests proves that an offline launch fetches nothing, including the
        // install report.
        assertTrue(requests.isEmpty());

        clickRipple(splash, R.id.rate1);
        assertEquals("No Internet Connection Available", ShadowToast.getTextOfLatestToast());
        // Toasts are reset so the next assert cannot pass on the toast from rate1.
        ShadowToast.reset();
        click(splash.findViewById(R.id.more1));
        assertEquals("No Internet Connection Available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buttonsOpenTheirTargets() throws Exception
    {
        Splash splash = launch();

        clickRipple(splash, R.id.start);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        clickRipple(splash, R.id.rate1);
        assertEquals(AppConstants.playStoreUrl, nextStartedUrl(splash));
        clickRipple(splash, R.id.privacy);
        assertEquals(AppConstants.privacyPolicyUrl, nextStartedUrl(splash));

        // openGallery is called directly with a null View, and it must queue a pick intent for
        // images.
        splash.openGallery(null);
        Intent pick = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
    }

    @Test
    public void rationaleShownOnlyWhenBothStoragePermissionsAreDenied() throws Exception
    {
        Splash splash = launch();
        // The rationale flag is set for the read permission only. The asserts show that the dialog
        // still depends on both results being denied.
        shadowOf(splash.getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // Request code 1 with read then write. One granted result must show no dialog.
        splash.onRequestPermissionsResult(1, storage,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        splash.onRequestPermissionsResult(1, storage,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Storage Permission required for this app",
                shadowOf(dialog).getMessage().toString());
        // The first request is kept so the positive button can be shown to issue a new one.
        Object firstRequest = shadowOf(splash).getLastRequestedPermission();
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertNotSame(firstRequest, shadowOf(splash).getLastRequestedPermission());
    }

    @Test
    public void firstOnlineLaunchReportsInstallAndEveryThirdLaterLaunchAsksForRating()
            throws Exception
    {
        launch();
        // A first online launch sets gm to "1" and sends the install report once, with the title
        // and package form-encoded in the query.
        assertEquals("1", prefs().getString("gm", ""));
        assertTrue(requests.contains("/install?title=Calls+Blacklist+%23"
                + "&package=global.callblacklistcallblocker"));

        // Later launches count from 1. Launches two, three and four give 1, 2 and 3, and only the
        // fourth shows the rating dialog.
        launch();
        assertEquals(1, prefs().getInt("launchCount", 0));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        launch();
        Splash splash = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate " + AppConstants.appTitle + "?", shadowOf(dialog).getMessage().toString());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(AppConstants.playStoreUrl, nextStartedUrl(splash));
        // Across four launches the install report was sent exactly once.
        assertEquals(1, requests.stream().filter(r -> r.startsWith("/install")).count());

        // A first launch offline leaves the first run for the next online launch.
        prefs().edit().clear().commit();
        goOffline();
        launch();
        assertEquals("0", prefs().getString("gm", ""));
    }

    @Test
    public void backOpensExitOnlineAndAsksOffline() throws Exception
    {
        Splash splash = launch();
        splash.onBackPressed();
        assertEquals(Exit.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        goOffline();
        // goOffline stays in effect for the rest of this test, so the second launch is offline.
        splash = launch();
        splash.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are You Sure You Want to Exit?", shadowOf(dialog).getMessage().toString());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void exitListsRemainingAppsAndLeavesOrStays() throws Exception
    {
        launch();
        // The earlier launch fills the static Splash.remainingApps, which Exit lists. Its first
        // item is the one leftover entry.
        Exit exit = Robolectric.buildActivity(Exit.class).setup().get();
        ListView apps = (ListView) exit.findViewById(R.id.lv_apps);
        assertEquals(Splash.remainingApps.get(0).get("app_name"), apps.getItemAtPosition(0));
        apps.performItemClick(null, 0, 0);
        assertEquals(Splash.remainingApps.get(0).get("app_link"),
                shadowOf(exit).getNextStartedActivity().getDataString());

        // btn_no finishes Exit, and a new Exit is built so that btn_yes is checked on its own and
        // finishes it too.
        exit.findViewById(R.id.btn_no).performClick();
        assertTrue(exit.isFinishing());
        exit = Robolectric.buildActivity(Exit.class).setup().get();
        exit.findViewById(R.id.btn_yes).performClick();
        assertTrue(exit.isFinishing());
    }
}

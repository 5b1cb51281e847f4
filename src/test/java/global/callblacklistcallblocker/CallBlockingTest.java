/*
 * Drives MainActivity through Robolectric against a table emptied before each test. One test
 * stores a blacklisted number, switches screens so that history is open, sends phone-state
 * broadcasts, and checks the ended calls and history rows. The other seeds history and blacklist
 * rows, checks newest-first order, deletes one row and then all of them after the confirmation
 * dialog, and checks the toasts and that the blacklist row survives. The helpers idle the main
 * looper after every action because broadcasts, fragment changes and reloads are all posted there.
 */
package global.callblacklistcallblocker;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Call blocking and the history screen (jobs 9 and 11).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CallBlockingTest.EndCallShadow.class)
public class CallBlockingTest
{
    /** Robolectric's own TelecomManager records no ended call. */
    @Implements(TelecomManager.class)
    public static class EndCallShadow
    {
        /**
         * Reset in setUp so that each test counts from zero.
         */
        static int endedCalls;

        @Implementation
        protected boolean endCall()
        {
            // Counts every endCall that CallStateReceiver makes instead of touching a real call.
            endedCalls++;
            return true;
        }
    }

    private MainActivity activity;
    private ContactDao contactDao;

    @Before
    public void setUp()
    {
        EndCallShadow.endedCalls = 0;
        contactDao = new ContactDao(RuntimeEnvironment.getApplication());
        // The database helper is one per process, so rows of an earlier test are still there.
        contactDao.deleteContacts(null, null);
        // setup runs create, start and resume, so the blacklist screen is added and the permission
        // check runs before each test.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void select(int itemId)
    {
        // Goes straight to the presenter's menu handling with a fake item that carries only the
        // id.
        activity.onOptionsItemSelected(new RoboMenuItem(itemId));
        shadowOf(getMainLooper()).idle();
    }

    private static void click(View view)
    {
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    private void ring(String state, String number)
    {
        // Sent through the activity, so the manifest-registered CallStateReceiver receives it as
        // it would a system broadcast.
        activity.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        shadowOf(getMainLooper()).idle();
    }

    /** The history list's rows, below its header, as "name number". */
    private List<String> historyRows()
    {
        ListView list = (ListView) activity.findViewById(R.id.lv_history);
        List<String> rows = new ArrayList<>();
        // Starts after the header views, so the first index read is the first data row.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++)
        {
            // A CursorAdapter's item is its cursor moved to that row.
            Cursor row = (Cursor) list.getItemAtPosition(i);
            rows.add(row.getString(row.getColumnIndexOrThrow("ContactName")) + " "
                    + row.getString(row.getColumnIndexOrThrow("ContactNumber")));
        }
        return rows;
    }

    @Test
    public void ringingBlacklistedNumberIsEndedAndLoggedInTheOpenHistory()
    {
        contactDao.insertContact(new Contact("Alice", "5551234567", 0, "Blacklist"));
        // History is opened twice with the blacklist in between, so the history screen that
        // receives the broadcast is a second instance.
        select(R.id.nav_history);
        select(R.id.nav_blacklist);
        select(R.id.nav_history);

        // The formatted number still matches the stored digits through PhoneNumberUtils.compare,
        // and the history row keeps the incoming format.
        ring(TelephonyManager.EXTRA_STATE_RINGING, "(555) 123-4567");
        assertEquals(1, EndCallShadow.endedCalls);
        assertEquals(Arrays.asList("Alice (555) 123-4567"), historyRows());

        // Other numbers, other states and a missing number leave the call alone.
        ring(TelephonyManager.EXTRA_STATE_RINGING, "5559876543");
        ring(TelephonyManager.EXTRA_STATE_IDLE, "5551234567");
        ring(TelephonyManager.EXTRA_STATE_RINGING, null);
        assertEquals(1, EndCallShadow.endedCalls);
        assertEquals(1, historyRows().size());
    }

    @Test
    public void historyListsNewestFirstAndDeletesOneOrAllAfterConfirmation()
    {
        contactDao.insertContact(new Contact("Old", "5550000001", 1000, "History"));
        contactDao.insertContact(new Contact("New", "5550000002", 2000, "History"));
        contactDao.insertContact(new Contact("Kept", "5550000003", 0, "Blacklist"));
        contactDao.insertContact(new Contact("Last", "5550000004", 3000, "History"));
        select(R.id.nav_history);
        // Rows come newest first by Time, and the blacklist row with Time 0 is not among them.
        assertEquals(Arrays.asList("Last 5550000004", "New 5550000002", "Old 5550000001"),
                historyRows());

        ListView list = (ListView) activity.findViewById(R.id.lv_history);
        // Position 2 counts the one header, so it is the second data row, "New".
        click(list.getAdapter().getView(2, null, list).findViewById(R.id.btn_delete_item));
        assertEquals(Arrays.asList("Last 5550000004", "Old 5550000001"), historyRows());
        assertEquals("1 entries deleted", ShadowToast.getTextOfLatestToast());

        click(activity.findViewById(R.id.btn_delete));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation dialog's positive button carries out the delete-all.
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(0, historyRows().size());
        assertEquals("2 entries deleted", ShadowToast.getTextOfLatestToast());
        // Only the Kept blacklist row remains, so delete-all removes history rows only.
        assertEquals(1, contactDao.getAllContacts().size());
    }
}

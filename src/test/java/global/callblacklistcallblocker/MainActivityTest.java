/*
 * Drives MainActivity with Robolectric. It covers menu navigation between the Blacklist, History
 * and Contacts fragments, the floating button's chooser and the manual-entry dialog's number
 * checks. It also covers removing a blacklisted row after a confirmation, and keeping presenters
 * across recreation. setUp empties the contacts table and starts a new activity. Each helper acts
 * and then idles the main looper, with AsyncTasks run inline, so results are in place before the
 * asserts. Rows are written directly through ContactDao and read back from the list adapters'
 * cursors. field() reads private fields by reflection so presenter objects can be compared.
 */
package global.callblacklistcallblocker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen, adding numbers, the blacklist and rotation (jobs 6, 7, 8 and 12).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    /**
     * The controller is kept so the rotation test can recreate and destroy this same activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp()
    {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The database helper is one per process, so rows of an earlier test are still there.
        new ContactDao(RuntimeEnvironment.getApplication()).deleteContacts(null, null);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        shadowOf(getMainLooper()).idle();
    }

    private static void click(View view)
    {
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    private Fragment shownFragment()
    {
        // Whichever fragment currently fills R.id.container is the screen on show.
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    private void select(int itemId)
    {
        // A RoboMenuItem carrying only an id goes through the same onOptionsItemSelected path a
        // menu tap uses.
        activity.onOptionsItemSelected(new RoboMenuItem(itemId));
        shadowOf(getMainLooper()).idle();
    }

    private void insert(String name, String number, long time, String type)
    {
        // The row goes straight into the database and skips the UI, with time and type stored as
        // given. The activity context reaches the same tables that setUp emptied.
        new ContactDao(activity).insertContact(new Contact(name, number, time, type));
    }

    private void chooseFromFab(int item)
    {
        click(activity.findViewById(R.id.fab));
        // The chooser is a support-library AlertDialog, unlike the framework dialog used for
        // removal. performItemClick passes a null view, and position 0 is Contacts while 1 is
        // manual entry, as fabChooserOpensContactsOrManualEntry shows.
        ListView choices = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getListView();
        choices.performItemClick(null, item, 0);
        shadowOf(getMainLooper()).idle();
    }

    private List<String> shownNames(int listId)
    {
        ListView list = (ListView) activity.findViewById(listId);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
        {
            // Each adapter item is a Cursor already moved to that row. getColumnIndexOrThrow fails
            // the test if the ContactName column is absent.
            Cursor row = (Cursor) list.getItemAtPosition(i);
            names.add(row.getString(row.getColumnIndexOrThrow("ContactName")));
        }
        return names;
    }

    private static Object field(Object owner, String name) throws Exception
    {
        // getDeclaredField looks only at the exact runtime class. A field declared in a superclass
        // throws NoSuchFieldException here.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void menuSwitchesScreensAndTitlesAndOpensSettings()
    {
        // Blacklist is the screen shown right after launch.
        assertTrue(shownFragment() instanceof BlacklistFragment);
        assertEquals("Blacklist", activity.getSupportActionBar().getTitle());

        select(R.id.nav_history);
        assertTrue(shownFragment() instanceof HistoryFragment);
        assertEquals("History", activity.getSupportActionBar().getTitle());
        select(R.id.nav_contacts);
        assertTrue(shownFragment() instanceof ContactsFragment);
        assertEquals("Contacts", activity.getSupportActionBar().getTitle());

        // Settings opens the system app-details page for this package and leaves the shown
        // fragment as Contacts.
        select(R.id.menu_settings);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:global.callblacklistcallblocker", settings.getDataString());
        assertTrue(shownFragment() instanceof ContactsFragment);
    }

    @Test
    public void fabChooserOpensContactsOrManualEntry()
    {
        chooseFromFab(0);
        assertTrue(shownFragment() instanceof ContactsFragment);
        assertEquals("Contacts", activity.getSupportActionBar().getTitle());

        // Item 1 opens the entry dialog, and its cancel button closes it without saving anything.
        chooseFromFab(1);
        Dialog entry = ShadowDialog.getLatestDialog();
        assertTrue(entry.isShowing());
        click(entry.findViewById(R.id.btn_cancel));
        assertFalse(entry.isShowing());
    }

    @Test
    public void manualEntryChecksTheNumberThenSavesAndShowsTheBlacklist()
    {
        // Caller is only in the history, while Amy is already blacklisted. These two rows make the
        // checks below meaningful.
        insert("Caller", "5550001111", 100, "History");
        insert("Amy", "5550002222", 0, "Blacklist");
        chooseFromFab(1);
        Dialog entry = ShadowDialog.getLatestDialog();
        EditText number = (EditText) entry.findViewById(R.id.et_number);

        // This input is refused with the number_empty message, and the dialog stays open.
        number.setText("555 1234");
        click(entry.findViewById(R.id.btn_ok));
        assertEquals(activity.getString(R.string.number_empty), number.getError().toString());

        // A blacklisted number counts as stored, in any format.
        number.setText("(555) 000-2222");
        click(entry.findViewById(R.id.btn_ok));
        assertEquals(activity.getString(R.string.number_existed), number.getError().toString());

        // A number seen only in the history can still be blacklisted.
        ((EditText) entry.findViewById(R.id.et_name)).setText("Zed");
        number.setText("5550001111");
        click(entry.findViewById(R.id.btn_ok));
        // A valid save closes the dialog and switches to the Blacklist screen. Zed's name comes
        // from et_name. Caller's History row is still not listed.
        assertFalse(entry.isShowing());
        assertTrue(shownFragment() instanceof BlacklistFragment);
        assertEquals(Arrays.asList("Amy", "Zed"), shownNames(R.id.lv_blacklist));
    }

    @Test
    public void blacklistIsSortedByNameAndRemovesANumberAfterConfirmation()
    {
        // Dave is stored as History, so the blacklist must not show him even though his name would
        // sort among the others.
        insert("bob", "5550000002", 0, "Blacklist");
        insert("Alice", "5550000001", 0, "Blacklist");
        insert("carol", "5550000003", 0, "Blacklist");
        insert("Dave", "5550000004", 10, "History");
        select(R.id.nav_blacklist);
        assertEquals(Arrays.asList("Alice", "bob", "carol"), shownNames(R.id.lv_blacklist));

        ListView list = (ListView) activity.findViewById(R.id.lv_blacklist);
        View bobRow = list.getAdapter().getView(1, null, list);
        // The first-letter badge keeps the name's lower case, so bob shows "b".
        assertEquals("b", ((TextView) bobRow.findViewById(R.id.tv_first_letter)).getText());
        click(bobRow.findViewById(R.id.iv_block));
        // The removal confirmation is a framework AlertDialog, so it is read through
        // ShadowAlertDialog.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.toast_remove_blacklist),
                shadowOf(confirm).getMessage().toString());
        // Confirming deletes bob, and the refreshed list drops only that row.
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Arrays.asList("Alice", "carol"), shownNames(R.id.lv_blacklist));
    }

    @Test
    public void rotationKeepsThePresentersAndClosingDropsThem() throws Exception
    {
        // Both presenters are captured before recreation so they can be compared by identity
        // afterwards.
        Object mainPresenter = field(activity, "presenter");
        Object blacklistPresenter = field(shownFragment(), "presenter");

        // recreate() destroys and rebuilds the activity as a configuration change does. assertSame
        // then proves the same presenter objects were handed to the new activity and fragment.
        controller.recreate();
        activity = controller.get();
        shadowOf(getMainLooper()).idle();
        assertSame(mainPresenter, field(activity, "presenter"));
        assertSame(blacklistPresenter, field(shownFragment(), "presenter"));
        // The chooser must still work on the rebuilt activity, so the surviving presenter is
        // attached to live views.
        chooseFromFab(1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // finish() first marks this as a real close, not a configuration change. Pause, stop and
        // destroy then run in lifecycle order, and after destroy both presenters must have cleared
        // model.
        activity.finish();
        controller.pause().stop().destroy();
        assertNull(field(mainPresenter, "model"));
        assertNull(field(blacklistPresenter, "model"));
    }
}

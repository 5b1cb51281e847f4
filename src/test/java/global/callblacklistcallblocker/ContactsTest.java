/*
 * Tests the contacts screen with Robolectric, using a content provider that always returns two
 * phone rows. The screen is reached through MainActivity's menu. Tapping a row adds or removes
 * that number in the table that ContactDao writes. setUp runs AsyncTasks inline and empties the
 * contacts table before each test. Every interaction then idles the main looper, so posted work
 * ends before the asserts run.
 */
package global.callblacklistcallblocker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The contacts screen, with the phone's contacts served by a test provider.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest
{
    /**
     * Returns the same two rows for every query and ignores the uri, projection, selection and
     * sort order. Its write methods change nothing and return null or 0.
     */
    public static class PhoneContacts extends ContentProvider
    {
        @Override
        public boolean onCreate()
        {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                            String sortOrder)
        {
            // Rows come in the order Alice then Bob, so list position 1 is Bob, whose number the
            // blacklist test expects.
            MatrixCursor cursor = new MatrixCursor(
                    new String[]{Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER});
            cursor.addRow(new Object[]{1, "Alice", "5551112222"});
            cursor.addRow(new Object[]{2, "Bob", "5553334444"});
            return cursor;
        }

        @Override
        public String getType(Uri uri)
        {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values)
        {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs)
        {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
        {
            return 0;
        }
    }

    private ContactDao contactDao;

    @Before
    public void setUp()
    {
        // AsyncTask bodies then run on the calling thread, so database work that a click starts
        // has finished when idle() returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        contactDao = new ContactDao(RuntimeEnvironment.getApplication());
        // The database helper is one per process, so rows of an earlier test are still there.
        contactDao.deleteContacts(null, null);
    }

    /**
     * setup() takes the activity through create, start and resume. The menu item then goes through
     * the same onOptionsItemSelected entry a real tap uses. Idling lets the fragment switch and
     * its contact load complete.
     */
    private MainActivity openContacts()
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.nav_contacts));
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static void tap(ListView list, int position)
    {
        // getView with a null convertView inflates a new row to pass as the clicked view. The
        // looper is idled so the toast and list refresh that the click posts have run.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void tapAddsAContactToTheBlacklistAndASecondTapRemovesIt()
    {
        // The provider must be registered under the contacts authority before the screen opens, or
        // the screen's contacts query never reaches PhoneContacts.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        ListView list = (ListView) openContacts().findViewById(R.id.lv_contacts);
        assertEquals(2, list.getAdapter().getCount());
        // A hidden iv_block on Bob's row means he is not blacklisted yet. The same check after the
        // tap expects VISIBLE.
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list)
                .findViewById(R.id.iv_block).getVisibility());

        tap(list, 1);
        assertEquals("Added to the blacklist", ShadowToast.getTextOfLatestToast());
        // get(0) is Bob's row only because setUp emptied the table, so the tap made the one row
        // there.
        Contact added = contactDao.getAllContacts().get(0);
        assertEquals("Bob 5553334444 Blacklist", added.name + " " + added.number + " " + added.type);
        // A new row is inflated rather than reusing the earlier one, so the check reads the
        // adapter's current state.
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list)
                .findViewById(R.id.iv_block).getVisibility());

        // A second tap on the same row must take the number out again and leave the table empty.
        tap(list, 1);
        assertEquals("Removed from the blacklist", ShadowToast.getTextOfLatestToast());
        assertEquals(0, contactDao.getAllContacts().size());
    }

    @Test
    public void phoneWithoutContactsShowsTheEmptyState()
    {
        // No provider is registered in this test, so the screen receives no phone contacts and
        // must show tv_empty.
        MainActivity activity = openContacts();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_empty).getVisibility());
    }
}

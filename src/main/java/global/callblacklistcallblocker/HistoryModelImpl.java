/*
 * Reads and deletes ContactList rows whose Type is History, through a ContactDao opened with the
 * provider's application context.
 */
package global.callblacklistcallblocker;

import android.database.Cursor;

public class HistoryModelImpl implements HistoryContract.HistoryModel
{
    private ContactDao contactDao;
    private HistoryContract.ContextProvider contextProvider;

    public HistoryModelImpl(HistoryContract.ContextProvider contextProvider)
    {
        this.contextProvider = contextProvider;
        contactDao = new ContactDao(contextProvider.getAppContext());

    }

    @Override
    public int deleteAll()
    {
        return contactDao.deleteContacts("Type=?", new String[]{"History"});
    }

    @Override
    public int deleteByTime(long time)
    {
        // Time is passed as a string bind argument, and the column's INTEGER affinity makes SQLite
        // compare it numerically; all entries sharing that Time are deleted.
        return contactDao.deleteContacts(
                "Type=? and Time=?", new String[]{"History", String.valueOf(time)});

    }

    @Override
    public Cursor queryAll()
    {
        // Newest first by Time; the cursor is returned open for the adapter.
        return contactDao.queryContacts(
                "ContactList", null, "Type=?", new String[]{"History"},
                null, null, "Time DESC");
    }
}

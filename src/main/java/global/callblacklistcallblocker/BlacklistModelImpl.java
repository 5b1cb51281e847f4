/*
 * Reads and deletes ContactList rows whose Type is Blacklist, through a ContactDao opened with the
 * provider's application context.
 */
package global.callblacklistcallblocker;

import android.database.Cursor;

public class BlacklistModelImpl implements BlacklistContract.BlacklistModel
{
    private ContactDao contactDao;
    private BlacklistContract.ContextProvider contextProvider;

    public BlacklistModelImpl(BlacklistContract.ContextProvider contextProvider)
    {
        this.contextProvider = contextProvider;
        contactDao = new ContactDao(contextProvider.getAppContext());
    }

    @Override
    public int deleteByNumber(String number)
    {
        // Matches ContactNumber by exact text, unlike MainModelImpl.containsNumber, so a
        // differently formatted number does not match.
        return contactDao.deleteContacts("Type=? and ContactNumber=?",
                new String[]{"Blacklist", number});
    }

    @Override
    public Cursor queryBlacklist()
    {
        // Sorts by name ignoring case; the cursor is not closed here and is handed open to the
        // caller.
        return contactDao.queryContacts("ContactList",
                null, "Type=?", new String[]{"Blacklist"}, null, null,
                "ContactName COLLATE NOCASE ASC");
    }

    @Override
    public void release(boolean retaining)
    {
        // When retaining, the DAO stays so the model keeps working after the view is recreated;
        // otherwise both references are dropped and no further calls may be made.
        if (!retaining)
        {
            contextProvider = null;
            contactDao = null;
        }
    }
}

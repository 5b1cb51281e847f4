/*
 * Backs the main screen's add-to-blacklist flow by inserting new contacts and checking whether a
 * number is already blacklisted. It works through a ContactDao opened from the provider's
 * application context.
 */
package global.callblacklistcallblocker;

import android.telephony.PhoneNumberUtils;

public class MainModelImpl implements MainContract.MainModel
{
    private MainContract.ContextProvider contextProvider;
    private ContactDao contactDao;

    public MainModelImpl(MainContract.ContextProvider contextProvider)
    {
        this.contextProvider = contextProvider;
        contactDao = new ContactDao(this.contextProvider.getAppContext());
    }

    @Override
    public long insertContact(Contact contact)
    {
        return contactDao.insertContact(contact);
    }

    @Override
    public void release(boolean retaining)
    {
        // When not retaining, the DAO and provider are dropped and the model must not be used
        // again.
        if (!retaining)
        {
            contextProvider = null;
            contactDao = null;
        }
    }

    @Override
    public boolean containsNumber(String number)
    {
        // Checks the Blacklist rows through PhoneNumberUtils.compare, which tolerates formatting
        // differences.
        for (Contact contact : contactDao.getAllContacts())
        {
            // Type is tested first, so history entries are skipped even when their number matches.
            if (contact.type.equals("Blacklist") && PhoneNumberUtils.compare(contact.number, number))
            {
                return true;
            }
        }

        return false;
    }
}

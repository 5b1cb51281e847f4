/*
 * Implements the contacts screen's model on a ContactDao opened with the provider's application
 * context: it inserts contacts, removes Blacklist rows by exact number and checks blacklist
 * membership.
 */
package global.callblacklistcallblocker;

public class ContactModelImpl implements ContactContract.ContactModel
{
    private ContactDao contactDao;
    private ContactContract.ContextProvider contextProvider;

    public ContactModelImpl(ContactContract.ContextProvider contextProvider)
    {
        this.contextProvider = contextProvider;
        contactDao = new ContactDao(this.contextProvider.getAppContext());
    }

    @Override
    public int deleteByNumber(String number)
    {
        return contactDao.deleteContacts("Type=? and ContactNumber=?",
                new String[]{"Blacklist", number});
    }

    @Override
    public long insertContact(Contact contact)
    {
        return contactDao.insertContact(contact);
    }

    @Override
    public boolean isBlacklisted(String contactNumber)
    {
        // Loads every row, history included, and scans them one by one, so cost grows with the
        // whole table.
        for (Contact contact : contactDao.getAllContacts())
        {
            // contactNumber must be non-null because equals is called on it; the match is exact
            // text, unlike MainModelImpl.containsNumber.
            if (contactNumber.equals(contact.number) && contact.type.equals("Blacklist"))
            {
                return true;
            }
        }
        return false;
    }
}

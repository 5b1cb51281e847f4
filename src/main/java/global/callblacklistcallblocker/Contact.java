/*
 * A plain holder for one contact row, which toContentValues maps onto the table's column names.
 */
package global.callblacklistcallblocker;

import android.content.ContentValues;

/**
 * One row of the ContactList table. Type is "Blacklist" or "History".
 */
public class Contact
{
    public String name;
    public String number;
    public long time;
    public String type;

    public Contact(String name, String number, long time, String type)
    {
        this.name = name;
        this.number = number;
        this.time = time;
        this.type = type;
    }

    /**
     * The keys are the ContactList column names; time is stored as a long, and blacklist rows
     * added from the contacts screen carry 0.
     */
    public ContentValues toContentValues()
    {
        ContentValues values = new ContentValues();
        values.put("ContactName", name);
        values.put("ContactNumber", number);
        values.put("Time", time);
        values.put("Type", type);
        return values;
    }
}

/*
 * Forms a thin access layer over the ContactList table, built on the shared CallBlockerDbHelper.
 * Delete and query take where clauses built by the caller, insert maps a Contact through
 * toContentValues, and getAllContacts loads every row of both types into Contact objects. Each
 * call fetches the database from the helper rather than keeping it.
 */
package global.callblacklistcallblocker;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class ContactDao
{
    private CallBlockerDbHelper dbHelper;
    private Context context;

    public ContactDao(Context context)
    {
        this.context = context;
        dbHelper = CallBlockerDbHelper.getInstance(context);
    }

    private SQLiteDatabase readableDb()
    {
        return dbHelper.getReadableDatabase();
    }

    private SQLiteDatabase writableDb()
    {
        return dbHelper.getWritableDatabase();
    }

    public int deleteContacts(String whereClause, String[] queryParams)
    {
        // Returns the number of deleted rows; a null whereClause deletes every row in the table.
        return writableDb().delete("ContactList", whereClause, queryParams);
    }

    public long insertContact(Contact contact)
    {
        // Returns the new row id, or -1 if the insert failed.
        return writableDb().insert("ContactList", null, contact.toContentValues());
    }

    public Cursor queryContacts(
            String tableName, String[] columns, String whereClause,
            String[] queryParams, String groupBy, String having, String orderBy)
    {
        // The cursor is not closed here; it is returned open.
        return readableDb().query(
                tableName, columns, whereClause, queryParams, groupBy, having, orderBy);
    }

    public ArrayList<Contact> getAllContacts()
    {
        SQLiteDatabase db = readableDb();
        ArrayList<Contact> contacts = new ArrayList<>();

        // Reads every row whatever its Type, so callers must filter blacklist rows from history
        // rows themselves.
        Cursor cursor = db.query("ContactList", null, null, null, null, null, null);

        while (cursor.moveToNext())
        {
            // A row that fails to read is logged and skipped instead of stopping the whole load.
            try
            {
                String name = cursor.getString(
                        cursor.getColumnIndexOrThrow("ContactName"));
                String number = cursor.getString(
                        cursor.getColumnIndexOrThrow("ContactNumber"));
                long time = cursor.getLong(
                        cursor.getColumnIndexOrThrow("Time"));
                String type = cursor.getString(
                        cursor.getColumnIndexOrThrow("Type"));

                contacts.add(new Contact(name, number, time, type));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        cursor.close();

        return contacts;
    }
}

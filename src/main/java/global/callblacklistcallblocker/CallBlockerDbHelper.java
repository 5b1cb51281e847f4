/*
 * Owns the single SQLite database, CallBlocker.db, whose ContactList table stores blacklisted
 * numbers and call-history entries together, told apart by the Type column. getInstance lazily
 * creates one shared helper bound to the application context, and ContactDao uses it.
 */
package global.callblacklistcallblocker;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CallBlockerDbHelper extends SQLiteOpenHelper
{
    private static CallBlockerDbHelper instance = null;

    public CallBlockerDbHelper(Context context)
    {
        super(context, "CallBlocker.db", null, 1);
    }

    public static CallBlockerDbHelper getInstance(Context context)
    {
        if (instance == null)
        {
            // Uses the application context, so the shared helper holds no activity.
            instance = new CallBlockerDbHelper(context.getApplicationContext());
        }
        return instance;
    }


    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Time is the only nullable column; blacklist rows are inserted with Time 0.
        db.execSQL("CREATE TABLE ContactList ( _id INTEGER PRIMARY KEY, Type TEXT NOT NULL, " +
                "ContactName TEXT NOT NULL, " +
                "ContactNumber TEXT NOT NULL, " +
                "Time INTEGER )");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // A downgrade takes the same path as an upgrade: the table is dropped and recreated.
        onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Any version change discards every stored blacklist and history row.
        db.execSQL("DROP TABLE IF EXISTS ContactList");
        onCreate(db);
    }
}

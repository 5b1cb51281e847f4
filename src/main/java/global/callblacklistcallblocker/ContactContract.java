/*
 * Declares the view, presenter and model roles of the contacts screen, whose model inserts
 * contacts, removes blacklisted numbers and checks whether a number is blacklisted.
 * ContactModelImpl implements the model, and its ContextProvider supplies the Context used to open
 * the database.
 */
package global.callblacklistcallblocker;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

public interface ContactContract
{
    interface ContactView
    {
        Context getAppContext();

        Context getHostContext();

        void refreshList();

        void closeDialog();

        void showEmptyState();

        void showToast(String message);
    }

    interface ContactPresenter
    {
        void bindView(View view, Context context, Cursor cursor);

        void onItemClick(View view);

        void attachView(ContactView view);
    }

    interface ContactModel
    {
        /**
         * Returns the new row id from SQLiteDatabase.insert, or -1 on failure.
         */
        long insertContact(Contact contact);

        /**
         * Removes the Blacklist rows with exactly this number and returns the count.
         */
        int deleteByNumber(String number);

        /**
         * True only when a Blacklist row stores exactly this text.
         */
        boolean isBlacklisted(String number);
    }

    interface ContextProvider
    {
        Context getAppContext();
    }
}

/*
 * Declares the view, presenter and model roles of the call-history screen. The presenter needs
 * attachView before use and detach when the view goes away. HistoryPresenterImpl registers a
 * broadcast receiver on the view's host context in attachView and unregisters it in detach.
 */
package global.callblacklistcallblocker;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

public interface HistoryContract
{
    interface HistoryView
    {
        public Context getAppContext();

        void refreshList();

        void showToast(String message);

        void showDialog(Dialog dialog);

        Context getHostContext();
    }

    interface HistoryPresenter
    {
        void attachView(HistoryView view);

        void detach();

        Cursor getCursor();

        void onDeleteClick(View view);

        /**
         * time identifies the entry; every History row with that exact Time value is deleted.
         */
        void deleteItem(long time);

        void bindView(View view, Context context, Cursor cursor);

        View newView(Context context, Cursor cursor, ViewGroup parent);
    }

    interface HistoryModel
    {
        /**
         * Returns History rows, newest first.
         */
        Cursor queryAll();

        /**
         * Both delete methods delete the matching History rows and return how many were removed.
         */
        int deleteAll();

        int deleteByTime(long time);
    }

    interface ContextProvider
    {
        Context getAppContext();
    }
}

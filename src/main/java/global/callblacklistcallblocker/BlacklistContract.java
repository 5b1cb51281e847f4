/*
 * Declares the view, presenter and model roles of the blacklist screen, so that the presenter
 * reaches its view and its model only through these interfaces. BlacklistPresenterImpl implements
 * both the presenter and ContextProvider, and BlacklistModelImpl gets its Context through that
 * provider.
 */
package global.callblacklistcallblocker;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

public interface BlacklistContract
{
    interface BlacklistView
    {
        Context getAppContext();

        void refreshList();

        void showDialog(Dialog dialog);

        Context getHostContext();
    }


    interface BlacklistPresenter
    {
        void bindView(View view, Context context, Cursor cursor);

        View newView(Context context, Cursor cursor, ViewGroup parent);

        void onRemoveClick(View view);

        Cursor getCursor();

        /**
         * In the implementations, retaining true keeps the model for reuse, while false drops the
         * model and its data access references.
         */
        void release(boolean retaining);

        void attachView(BlacklistView view);
    }

    interface BlacklistModel
    {
        Cursor queryBlacklist();

        /**
         * Returns the number of rows removed, 0 when none matched.
         */
        int deleteByNumber(String number);
        void release(boolean retaining);

    }

    interface ContextProvider
    {
        Context getAppContext();
    }
}

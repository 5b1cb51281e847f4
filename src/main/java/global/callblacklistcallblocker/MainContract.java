/*
 * Declares the view, presenter and model roles of the main screen, which hosts the navigation
 * fragments, the add-to-blacklist flow and settings. MainPresenterImpl implements both the
 * presenter and ContextProvider, and MainModelImpl uses that provider to open the database.
 */
package global.callblacklistcallblocker;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.view.MenuItem;
import android.view.View;

public interface MainContract
{

    interface MainView
    {

        public void setToolbarTitle(String title);

        public void showDialog(Dialog dialog);

        public void showFragment(Fragment newFragment);

        public Context getAppContext();

        public Context getHostContext();

        public void openSettings();
    }

    interface MainPresenter
    {

        public void onFabClick(View view);

        public void release(boolean retaining);

        /**
         * In MainPresenterImpl the result is true only for the settings item.
         */
        public boolean onMenuItemSelected(MenuItem menuItem);

        public void setModel(MainModel model);

        public void attachView(MainView view);
    }

    interface ContextProvider
    {
        Context getAppContext();
    }

    interface MainModel
    {
        public long insertContact(Contact contact);

        public void release(boolean retaining);

        /**
         * True when a Blacklist row matches the number, allowing for formatting differences.
         */
        boolean containsNumber(String number);
    }
}

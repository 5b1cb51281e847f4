/*
 * Handles the main screen's navigation and the flow for adding a number to the blacklist. The
 * floating button opens a chooser: the first entry switches to the contacts fragment. The second
 * entry opens a form dialog whose OK button validates the number, checks it against the blacklist
 * and inserts it, then shows the blacklist fragment. Menu selections pick a fragment and toolbar
 * title, or open settings. The view is held weakly and swapped by attachView, and setModel must be
 * called before the form can save.
 */
package global.callblacklistcallblocker;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import java.lang.ref.WeakReference;

public class MainPresenterImpl implements MainContract.MainPresenter, MainContract.ContextProvider
{
    private WeakReference<MainContract.MainView> viewRef;
    private MainContract.MainModel model;
    /**
     * Keeps the last fragment chosen from the menu; an unrecognised item id shows that same
     * instance again.
     */
    Fragment currentFragment = null;

    /**
     * Set directly on the layout's button view, so a failed check leaves the dialog open; the
     * dialog closes only after a save attempt.
     */
    class SaveContactListener implements View.OnClickListener
    {
        final View view;
        final android.support.v7.app.AlertDialog dialog;

        SaveContactListener(View v, android.support.v7.app.AlertDialog d)
        {
            view = v;
            dialog = d;
        }

        @Override
        public void onClick(View v)
        {
            EditText numberField = (EditText) view.findViewById(R.id.et_number);
            String number = numberField.getText().toString();
            // Numbers shorter than 10 characters, spaces and symbols included, are rejected with
            // the number_empty message; for example, "12345" has 5 characters and fails.
            if (number.length() < 10)
            {
                numberField.setError(viewRef.get().getAppContext()
                        .getString(R.string.number_empty));
            }
            else if (model.containsNumber(number))
            {
                // Only a blacklisted number is reported as existing; one seen only in call
                // history can still be added.
                numberField.setError(viewRef.get().getAppContext()
                        .getString(R.string.number_existed));
            }
            else
            {
                // Blacklist rows get Time 0; an empty name field is stored as an empty string,
                // which the NOT NULL column accepts.
                long id = model.
                        insertContact(new Contact(((EditText) view.findViewById(R.id.et_name)).getText()
                                .toString(), number, 0, "Blacklist"));
                // The dialog is dismissed before navigation, whether or not the insert succeeded.
                if (dialog.isShowing())
                {
                    dialog.dismiss();
                }

                // insert returns -1 on failure, so the blacklist is shown only for a real new row
                // id.
                if (id > 0)
                {
                    viewRef.get().showFragment(new BlacklistFragment());
                }
            }
        }
    }

    class CancelListener implements View.OnClickListener
    {
        final android.support.v7.app.AlertDialog dialog;

        CancelListener(android.support.v7.app.AlertDialog dialog)
        {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v)
        {
            if (dialog.isShowing())
            {
                dialog.dismiss();
            }
        }
    }

    class ChooseContactListener implements DialogInterface.OnClickListener
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            // which is the index in R.array.array_choose_contact; other indices do nothing.
            if (which == 0)
            {
                viewRef.get().showFragment(new ContactsFragment());
                viewRef.get().setToolbarTitle(viewRef.get().getAppContext()
                        .getString(R.string.nav_contacts));
            }
            else if (which == 1)
            {
                viewRef.get().showDialog(buildAddContactDialog());
            }
        }
    }

    private Dialog buildAddContactDialog()
    {
        // Uses the host context because a dialog needs an activity window; the layout's own
        // buttons are wired below instead of the builder's buttons.
        View dialogView = LayoutInflater.from(viewRef.get().getHostContext())
                .inflate(R.layout.dialog_fill_contact, null);

        android.support.v7.app.AlertDialog dialog =
                new android.support.v7.app.AlertDialog.Builder(viewRef.get().getHostContext())
                        .setView(dialogView).create();
        // Listeners are attached after create so they can dismiss this exact dialog instance.
        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(new CancelListener(dialog));

        dialogView.findViewById(R.id.btn_ok).setOnClickListener(
                new SaveContactListener(dialogView, dialog));
        return dialog;

    }

    /**
     * Takes the activity as its MainView; setModel completes the wiring.
     */
    public MainPresenterImpl(MainActivity mainActivity)
    {
        viewRef = new WeakReference<MainContract.MainView>(mainActivity);
    }

    @Override
    public Context getAppContext()
    {
        return viewRef.get().getAppContext();
    }

    @Override
    public void onFabClick(View view)
    {
        switch (view.getId())
        {
            case R.id.fab:
                viewRef.get().showDialog(new android.support.v7.app.AlertDialog.Builder(viewRef.get()
                        .getHostContext())
                        .setTitle(R.string.dialog_title_add_to_blacklist)
                        .setItems(R.array.array_choose_contact, new ChooseContactListener())
                        .create());
                break;
            default:
                break;
        }
    }

    @Override
    public void setModel(MainContract.MainModel model)
    {
        this.model = model;
    }

    @Override
    public void release(boolean retaining)
    {
        // The view reference is cleared on every release; the model is discarded only when not
        // retaining.
        viewRef = null;
        model.release(retaining);
        if (!retaining)
        {
            model = null;
        }
    }


    @Override
    public boolean onMenuItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.nav_blacklist:
                currentFragment = new BlacklistFragment();
                viewRef.get().setToolbarTitle(
                        viewRef.get().getAppContext().getString(R.string.nav_blacklist));
                break;
            case R.id.nav_history:
                currentFragment = new HistoryFragment();
                viewRef.get().setToolbarTitle(
                        viewRef.get().getAppContext().getString(R.string.nav_history));
                break;
            case R.id.nav_contacts:
                currentFragment = new ContactsFragment();
                viewRef.get().setToolbarTitle(
                        viewRef.get().getAppContext().getString(R.string.nav_contacts));
                break;
            case R.id.menu_settings:
                viewRef.get().openSettings();
                // Settings returns true at once, skipping the fragment switch.
                return true;
            default:
                break;
        }

        if (currentFragment != null)
        {
            viewRef.get().showFragment(currentFragment);
        }
        // Navigation items return false even though they were handled.
        return false;
    }

    @Override
    public void attachView(MainContract.MainView view)
    {
        // Replaces the weak reference when the view is recreated, so callbacks reach the new view.
        viewRef = new WeakReference<>(view);
    }
}

/*
 * Loads the phone's contacts with an AsyncTask into a CursorAdapter that starts with no cursor,
 * and hands row binding and taps to a presenter built or restored through a FragmentStore. Each
 * refreshList starts a fresh load: the task shows a progress dialog, queries the Phone content URI
 * sorted by display name, and when it finishes closes the dialog, reveals the empty view if
 * nothing came back, and swaps the cursor in. onCreateView has to set up the presenter and the
 * adapter before its first refreshList, because the task's completion uses both.
 */
package global.callblacklistcallblocker;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.Toast;

/**
 * Lists the phone's contacts that have a number. A tap goes to the presenter, which adds the
 * number to the blacklist or removes it. The presenter and model survive recreation through
 * FragmentStore.
 */
public class ContactsFragment extends Fragment implements ContactContract.ContactView
{
    private FragmentStore stateManager;
    private ContactsAdapter adapter;
    private ProgressDialog progressDialog;
    private View emptyView;

    private ContactContract.ContactPresenter presenter;

    // Creates presenter and model on first start, otherwise restores the retained presenter
    private void setupPresenter()
    {
        // On a first start the presenter is built with this view and the model with the presenter,
        // and setModel closes the loop before either is stored.
        if (stateManager.isFirstTime())
        {
            ContactPresenterImpl p = new ContactPresenterImpl(this);
            ContactContract.ContactModel model = new ContactModelImpl(p);
            p.setModel(model);

            presenter = p;
            stateManager.put(presenter);
            stateManager.put(model);
        }
        else
        {
            presenter = (ContactContract.ContactPresenter)
                    stateManager.get(ContactPresenterImpl.class.getName());
            // Points the retained presenter at this new fragment instance.
            presenter.attachView(this);
        }
    }

    public class ContactsAdapter extends CursorAdapter
    {
        public ContactsAdapter(Context context)
        {
            // There is no cursor yet, so the list stays empty until LoadContactsTask delivers one.
            super(context, null, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor)
        {
            presenter.bindView(view, context, cursor);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent)
        {
            // Rows use the blacklist item layout, which is why the presenter writes the number
            // into tv_time and uses iv_block as the block icon.
            return LayoutInflater.from(context)
                    .inflate(R.layout.fragment_blacklist_item, parent, false);
        }
    }

    class ContactClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Passes the tapped row view on; the presenter reads the name and number from its text
            // views.
            presenter.onItemClick(view);
        }
    }

    /**
     * Queries the phone's contacts in the background while a progress dialog shows.
     */
    class LoadContactsTask extends AsyncTask<Void, Void, Cursor>
    {
        @Override
        protected void onPreExecute()
        {
            // The dialog is shown on the activity context because a dialog needs a window;
            // closeDialog dismisses it.
            progressDialog = ProgressDialog.show(getHostContext(), null,
                    getString(R.string.loading_contacts));
        }

        @Override
        protected Cursor doInBackground(Void... params)
        {
            // Runs off the main thread. A null projection returns every column, including the
            // display name and number that bindView reads.
            return getAppContext().getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        }

        @Override
        protected void onPostExecute(Cursor cursor)
        {
            closeDialog();
            // Either a null cursor or one with zero rows makes tv_empty visible.
            if (cursor == null || cursor.getCount() == 0)
            {
                showEmptyState();
            }
            // changeCursor runs for null and empty results too, and closes the cursor it replaces.
            adapter.changeCursor(cursor);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.stateManager = new FragmentStore(getFragmentManager(), getClass().getName());
        setupPresenter();

        View rootView = inflater.inflate(R.layout.fragment_contacts, container, false);
        emptyView = rootView.findViewById(R.id.tv_empty);
        ListView listView = (ListView) rootView.findViewById(R.id.lv_contacts);
        adapter = new ContactsAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ContactClickListener());

        // The first load starts here; every refresh the presenter asks for after a tap starts
        // another.
        refreshList();
        return rootView;
    }

    @Override
    public Context getAppContext()
    {
        return getHostContext().getApplicationContext();
    }

    @Override
    public Context getHostContext()
    {
        return getActivity();
    }

    @Override
    public void refreshList()
    {
        // Each call queries again, and the adapter changes only when the task finishes.
        new LoadContactsTask().execute();
    }

    @Override
    public void closeDialog()
    {
        // Skips a dialog that was never created or is no longer showing.
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showEmptyState()
    {
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showToast(String message)
    {
        Toast.makeText(getHostContext(), message, Toast.LENGTH_SHORT).show();
    }
}

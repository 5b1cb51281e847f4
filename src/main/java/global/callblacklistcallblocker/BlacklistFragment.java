/*
 * Shows the blacklist in a ListView through a CursorAdapter whose row inflation and binding are
 * handed to the presenter, while each row's remove icon sends that row back to it. onCreateView
 * builds or restores the presenter through a FragmentStore keyed by this class's name, then
 * creates the adapter from the presenter's cursor, so setupPresenter must run before the adapter
 * exists. The presenter calls back into refreshList to swap in a new cursor and into showDialog to
 * display dialogs it builds. onDestroy tells the presenter whether the screen is being left for
 * good.
 */
package global.callblacklistcallblocker;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListView;

/**
 * Shows the blacklist. The presenter and model survive recreation through FragmentStore, and this
 * fragment forwards clicks and list binding to the presenter.
 */
public class BlacklistFragment extends Fragment implements BlacklistContract.BlacklistView
{
    private FragmentStore stateManager;
    private BlacklistAdapter adapter;

    private BlacklistContract.BlacklistPresenter presenter;

    // Creates presenter and model on first start, otherwise restores the retained presenter
    private void setupPresenter()
    {
        // isFirstTime is true when the store fragment is missing or its map is empty; the model is
        // then built around the presenter and handed back through setModel, so each holds the
        // other.
        if (stateManager.isFirstTime())
        {
            BlacklistPresenterImpl p = new BlacklistPresenterImpl(this);
            BlacklistContract.BlacklistModel model = new BlacklistModelImpl(p);
            p.setModel(model);

            presenter = p;
            // Both objects are stored under their runtime class names, which is why the restore
            // branch looks up BlacklistPresenterImpl's name; the model is kept only so that it
            // lives as long as the presenter.
            stateManager.put(presenter);
            stateManager.put(model);
        }
        else
        {
            presenter = (BlacklistContract.BlacklistPresenter)
                    stateManager.get(BlacklistPresenterImpl.class.getName());
            // Points the retained presenter at this new fragment instance before the adapter below
            // starts calling into it.
            presenter.attachView(this);
        }
    }

    public class BlacklistAdapter extends CursorAdapter
    {
        public BlacklistAdapter(Context context, Cursor c, boolean autoRequery)
        {
            super(context, c, autoRequery);
        }

        /**
         * Passes the whole row, which holds the number in tv_time.
         */
        class RemoveClickListener implements View.OnClickListener
        {
            final View itemView;

            RemoveClickListener(View v)
            {
                itemView = v;
            }

            @Override
            public void onClick(View view)
            {
                presenter.onRemoveClick(itemView);
            }
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor)
        {
            presenter.bindView(view, context, cursor);
            // A new listener is set on every bind because CursorAdapter reuses row views for other
            // rows. The listener keeps the row view, so the presenter reads whatever row is bound
            // at click time.
            view.findViewById(R.id.iv_block).setOnClickListener(new RemoveClickListener(view));
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent)
        {
            return presenter.newView(context, cursor, parent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.stateManager = new FragmentStore(getFragmentManager(), getClass().getName());
        setupPresenter();

        View rootView = inflater.inflate(R.layout.fragment_blacklist, container, false);
        ListView listView = (ListView) rootView.findViewById(R.id.lv_blacklist);
        // With autoRequery false the adapter does not watch the cursor, so changes show up only
        // when refreshList swaps in a new one.
        adapter = new BlacklistAdapter(getActivity(), presenter.getCursor(), false);
        listView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The store outlives a screen that is only switched away from or rotated.
        presenter.release(!getActivity().isFinishing());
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
    public void showDialog(Dialog dialog)
    {
        dialog.show();
    }

    @Override
    public void refreshList()
    {
        // adapter stays null until onCreateView has run, so a refresh before then does nothing;
        // changeCursor also closes the cursor it replaces.
        if (adapter != null)
        {
            adapter.changeCursor(presenter.getCursor());
        }
    }
}

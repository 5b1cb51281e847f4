/*
 * Shows the call-history list: a ListView with a header holding a delete-all button, backed by a
 * CursorAdapter whose rows the presenter builds and fills. On first creation it builds
 * HistoryPresenterImpl and HistoryModelImpl and stores both in a FragmentStore; on later creations
 * it fetches the stored presenter and reattaches itself. When a network is available it also
 * requests an interstitial ad and shows it once loaded. The presenter calls back through the
 * HistoryView methods to refresh the cursor, show toasts and display dialogs.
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
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class HistoryFragment extends Fragment implements InterstitialAdListener,
        HistoryContract.HistoryView
{

    private InterstitialAd interstitialAd;             // Interstitial Ad

    /**
     * Keyed by this class's name and created afresh in every onCreateView.
     */
    private FragmentStore stateManager;
    private HistoryAdapter adapter;

    private HistoryContract.HistoryPresenter presenter;

    @Override
    public void onError(Ad ad, AdError error)
    {

    }

    @Override
    public void onAdLoaded(Ad ad)
    {

        // Shows the interstitial as soon as it reports loaded.
        if (interstitialAd != null && interstitialAd.isAdLoaded())
        {
            interstitialAd.show();
        }
    }

    @Override
    public void onAdClicked(Ad ad)
    {

    }

    @Override
    public void onInterstitialDisplayed(Ad ad)
    {

    }

    @Override
    public void onInterstitialDismissed(Ad ad)
    {

    }

    /**
     * Sends header clicks to the presenter, which acts only on the btn_delete id.
     */
    class DeleteButtonClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            presenter.onDeleteClick(view);
        }
    }


    // Creates presenter and model on first start, otherwise restores the retained presenter
    private void setupPresenter()
    {
        // isFirstTime decides between building a fresh presenter and model and reusing the stored
        // presenter.
        if (stateManager.isFirstTime())
        {
            // The presenter's constructor already calls back into this fragment for contexts and
            // registers its receiver, so the fragment must be attached to an activity at this
            // point.
            HistoryPresenterImpl p = new HistoryPresenterImpl(this);
            // The model takes the presenter as its ContextProvider and opens the database through
            // it.
            HistoryContract.HistoryModel model = new HistoryModelImpl(p);
            p.setModel(model);

            presenter = p;
            stateManager.put(presenter);
            stateManager.put(model);
        }
        else
        {
            presenter = (HistoryContract.HistoryPresenter)
                    stateManager.get(HistoryPresenterImpl.class.getName());
            // Points callbacks at this instance and registers the presenter's receiver again on
            // the new host activity.
            presenter.attachView(this);
        }
    }

    @Override
    public Context getHostContext()
    {
        // Returns the activity, which is used for dialogs, toasts and receiver registration.
        return getActivity();
    }

    /**
     * Hands row creation and binding to the presenter, so only the click listeners live here.
     */
    public class HistoryAdapter extends CursorAdapter
    {
        public HistoryAdapter(Context context, Cursor c, boolean autoRequery)
        {
            super(context, c, autoRequery);
        }


        class DeleteItemClickListener implements View.OnClickListener
        {
            final View itemView;

            DeleteItemClickListener(View v)
            {
                itemView = v;
            }

            @Override
            public void onClick(View view)
            {
                // The tag is the row's Time, set as a Long by HistoryPresenterImpl.bindView; it is
                // unboxed and used to delete that entry.
                presenter.deleteItem((long) itemView.findViewById(R.id.tv_time).getTag());
            }
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor)
        {
            presenter.bindView(view, context, cursor);
            // A new listener is set on each bind because a row view is reused for different cursor
            // rows; the listener reads the tag when clicked.
            view.findViewById(R.id.btn_delete_item).setOnClickListener(
                    new DeleteItemClickListener(view));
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
        // Must run before setupPresenter, which reads the store.
        this.stateManager = new FragmentStore(getFragmentManager(), getClass().getName());
        setupPresenter();

        // The header is inflated without a parent, since addHeaderView attaches it to the list.
        View headerView = LayoutInflater.from(getHostContext())
                .inflate(R.layout.fragment_history_header, null);
        TextView deleteButton = (TextView) headerView.findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(new DeleteButtonClickListener());

        View rootView = inflater.inflate(R.layout.fragment_history, container, false);

        ListView listView = (ListView) rootView.findViewById(R.id.lv_history);
        listView.addHeaderView(headerView);
        // autoRequery is false: the list changes only when refreshList swaps in a new cursor.
        adapter = new HistoryAdapter(getActivity(), presenter.getCursor(), false);
        listView.setAdapter(adapter);

        if (AppConstants.isNetworkAvailable(getActivity()))
        {
            interstitialAd = new InterstitialAd(getActivity(), AppConstants.fbInterstitialAdId);
            interstitialAd.setAdListener(this);

            // load the ad
            interstitialAd.loadAd();
            // Shows the ad at once if it is already loaded; otherwise onAdLoaded shows it later.
            if (interstitialAd != null && interstitialAd.isAdLoaded())
            {
                interstitialAd.show();
            }
        }

        return rootView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // changeCursor closes the adapter's current cursor.
        adapter.changeCursor(null);
        // Unregisters the presenter's receiver and drops its view reference.
        presenter.detach();
    }

    @Override
    public void showToast(String message)
    {
        Toast.makeText(getHostContext(), message, Toast.LENGTH_SHORT).show();
    }


    @Override
    public Context getAppContext()
    {
        // Derived from the host activity, so it works only while the fragment is attached.
        return getHostContext().getApplicationContext();
    }

    @Override
    public void showDialog(Dialog dialog)
    {
        dialog.show();
    }

    @Override
    public void refreshList()
    {
        // Guards against calls that arrive before onCreateView has created the adapter.
        if (adapter != null)
        {
            // Runs a fresh query each time rather than requerying the old cursor.
            adapter.changeCursor(presenter.getCursor());
        }
    }

}

/*
 * Coordinates the call-history screen: it supplies the cursor of History rows, fills each row, and
 * handles delete-all and single-item deletion with a toast reporting the count. It also registers
 * a broadcast receiver on the view's host activity, so a broadcast named after CallStateReceiver
 * refreshes the list. The view is held weakly and replaced in attachView, and detach must run
 * before the host goes away so the receiver is unregistered. setModel must run before getCursor or
 * any deletion.
 */
package global.callblacklistcallblocker;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class HistoryPresenterImpl implements HistoryContract.HistoryPresenter,
        HistoryContract.ContextProvider
{
    private WeakReference<HistoryContract.HistoryView> viewRef;
    private HistoryContract.HistoryModel model;
    private TypedArray circleBackgrounds;
    private Typeface typeface;
    private BroadcastReceiver receiver;

    public HistoryPresenterImpl(HistoryContract.HistoryView view)
    {
        viewRef = new WeakReference<>(view);
        // getAppContext goes through the view reference just set, so the view must already supply
        // a context.
        typeface = Typeface.createFromAsset(getAppContext().getAssets(), "fonts/Roboto-Regular.ttf");
        circleBackgrounds = getAppContext()
                .getResources().obtainTypedArray(R.array.circle_background);

        // One receiver instance serves the presenter's whole lifetime, so detach unregisters the
        // same object that attachView registered.
        receiver = new HistoryChangeReceiver();
        // Registers the receiver at once, so a new presenter listens even before the fragment's
        // list exists.
        attachView(view);
    }

    @Override
    public void attachView(HistoryContract.HistoryView view)
    {
        // The reference is replaced before registering because registration uses the new view's
        // host context.
        viewRef = new WeakReference<>(view);
        // Listens on the host activity for broadcasts whose action is CallStateReceiver's class
        // name, until detach.
        viewRef.get().getHostContext().registerReceiver(receiver,
                new IntentFilter(CallStateReceiver.class.getName()));
    }

    @Override
    public void detach()
    {
        try
        {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is swallowed here so repeated detach calls are tolerated.
            viewRef.get().getHostContext().unregisterReceiver(receiver);
        }
        catch (IllegalArgumentException ignored)
        {

        }
        // attachView must run again before the presenter is used.
        viewRef = null;
    }

    @Override
    public Context getAppContext()
    {
        return viewRef.get().getAppContext();
    }

    @Override
    public Cursor getCursor()
    {
        return model.queryAll();
    }

    @Override
    public void onDeleteClick(View view)
    {
        // Only the header's btn_delete opens the delete-all confirmation; other ids are ignored.
        switch (view.getId())
        {
            case R.id.btn_delete:
                viewRef.get().showDialog(new AlertDialog.Builder(viewRef.get().getHostContext())
                        .setTitle(R.string.title_delete_history)
                        .setNegativeButton(android.R.string.cancel, null)
                        .setPositiveButton(android.R.string.ok, new DeleteAllListener())
                        .create());
                break;
            default:
                break;
        }

    }

    @Override
    public void deleteItem(long time)
    {

        int rows = model.deleteByTime(time);

        if (rows > 0)
        {
            viewRef.get().refreshList();
        }
        // Shown even when rows is 0; the count comes before the string resource, for example 2, a
        // space, then the message.
        viewRef.get().showToast(rows +
                " " + viewRef.get().getAppContext().getString(R.string.toast_delete_history));
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {
        TextView nameView = (TextView) view.findViewById(R.id.et_name);
        TextView firstLetterView = (TextView) view.findViewById(R.id.tv_first_letter);
        TextView timeView = (TextView) view.findViewById(R.id.tv_time);

        String name = cursor.getString(cursor.getColumnIndexOrThrow("ContactName"));
        nameView.setText(name);

        // The initial and its background are chosen by character code modulo the array length,
        // with the first drawable when the name is empty.
        if (name != null && name.length() > 0)
        {
            firstLetterView.setText(String.valueOf(name.charAt(0)));
            firstLetterView.setBackgroundDrawable(
                    circleBackgrounds.getDrawable(name.charAt(0) % circleBackgrounds.length()));
        }
        else
        {
            firstLetterView.setBackgroundDrawable(circleBackgrounds.getDrawable(0));
        }

        // The Time is not displayed; it is stored as the tv_time view's tag, and HistoryFragment's
        // delete listener reads it back.
        long time = cursor.getLong(cursor.getColumnIndexOrThrow("Time"));
        timeView.setTag(time);

        nameView.setTypeface(typeface);
        timeView.setTypeface(typeface);
        firstLetterView.setTypeface(typeface);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        return LayoutInflater.from(context).inflate(R.layout.fragment_history_item, parent, false);
    }


    /**
     * Runs when the dialog's OK is pressed; it removes all History rows and leaves Blacklist rows
     * in place.
     */
    class DeleteAllListener implements DialogInterface.OnClickListener
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            int rows = model.deleteAll();

            if (rows > 0)
            {
                viewRef.get().refreshList();
            }
            viewRef.get().showToast(rows +
                    " " + viewRef.get().getAppContext().getString(R.string.toast_delete_history));

        }
    }

    public void setModel(HistoryContract.HistoryModel model)
    {
        this.model = model;
    }

    class HistoryChangeReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Every matching broadcast queries the history again, whatever the intent carries.
            viewRef.get().refreshList();
            Log.i("onReceive", "onReceive");
        }
    }
}

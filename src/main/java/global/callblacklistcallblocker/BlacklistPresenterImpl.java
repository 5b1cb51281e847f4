/*
 * Drives the blacklist list: it supplies the cursor of blacklisted contacts, inflates and fills
 * each row, and asks for confirmation before removing a number. The view is held weakly and can be
 * swapped with attachView after recreation. The model must be set through setModel before
 * getCursor or any removal. Row binding uses one typeface and a typed array of circle drawables,
 * both loaded once in the constructor from the view's application context.
 */
package global.callblacklistcallblocker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class BlacklistPresenterImpl implements BlacklistContract.BlacklistPresenter,
        BlacklistContract.ContextProvider
{
    /**
     * Weak, so a retained presenter does not keep a destroyed view alive; release sets it to null.
     */
    private WeakReference<BlacklistContract.BlacklistView> viewRef;
    private BlacklistContract.BlacklistModel model;
    private TypedArray circleBackgrounds;
    private Typeface typeface;

    public BlacklistPresenterImpl(BlacklistContract.BlacklistView view)
    {
        viewRef = new WeakReference<BlacklistContract.BlacklistView>(view);
        // The constructor already calls getAppContext, so the view passed in must supply a usable
        // context at construction time.
        typeface = Typeface.createFromAsset(getAppContext().getAssets(), "fonts/Roboto-Regular.ttf");
        circleBackgrounds = getAppContext()
                .getResources().obtainTypedArray(R.array.circle_background);
    }

    @Override
    public Context getAppContext()
    {
        return viewRef.get().getAppContext();
    }

    @Override
    public Cursor getCursor()
    {
        return model.queryBlacklist();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {
        // Reads by column name, so the query's column order does not matter; throws if the cursor
        // lacks either column.
        String contactName = cursor.getString(
                cursor.getColumnIndexOrThrow("ContactName"));
        String contactNumber = cursor.getString(
                cursor.getColumnIndexOrThrow("ContactNumber"));
        TextView firstLetterView = (TextView) view.findViewById(R.id.tv_first_letter);

        if (contactName != null && contactName.length() > 0)
        {
            firstLetterView.setText(String.valueOf(contactName.charAt(0)));
            // Picks a background by first character code modulo the array size, so a given initial
            // always gets the same colour; for example, with six drawables 'A' (65) maps to index
            // 5.
            firstLetterView.setBackgroundDrawable(
                    circleBackgrounds.getDrawable(
                            contactName.charAt(0) % circleBackgrounds.length()));
        }
        else
        {
            // A null or empty name falls back to the first drawable.
            firstLetterView.setBackgroundDrawable(circleBackgrounds.getDrawable(0));
        }

        TextView nameView = (TextView) view.findViewById(R.id.et_name);
        nameView.setText(contactName);


        // The number goes into the tv_time view; RemoveConfirmListener reads it back from there to
        // choose the rows to delete.
        TextView numberView = (TextView) view.findViewById(R.id.tv_time);
        numberView.setText(contactNumber);

        firstLetterView.setTypeface(typeface);
        nameView.setTypeface(typeface);
        numberView.setTypeface(typeface);

        ImageView blockButton = (ImageView) view.findViewById(R.id.iv_block);
        blockButton.setImageResource(R.drawable.ic_block);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent)
    {
        return LayoutInflater.from(context).inflate(R.layout.fragment_blacklist_item, parent, false);
    }


    /**
     * Captures the row's view, so the number it shows when the user confirms is the one deleted.
     */
    class RemoveConfirmListener implements DialogInterface.OnClickListener
    {
        final View clickedView;

        RemoveConfirmListener(View v)
        {
            clickedView = v;
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            int rows = model.deleteByNumber(
                    ((TextView) clickedView.findViewById(R.id.tv_time))
                            .getText().toString());


            // The list is refreshed only when at least one row was removed.
            if (rows > 0)
            {
                viewRef.get().refreshList();
            }

        }
    }

    @Override
    public void onRemoveClick(View view)
    {
        // Builds the dialog with the host activity context, since a dialog needs an activity
        // window; the view decides how to show it.
        viewRef.get().showDialog(new AlertDialog.Builder(viewRef.get().getHostContext())
                .setMessage(R.string.toast_remove_blacklist)
                .setPositiveButton(android.R.string.yes, new RemoveConfirmListener(view))
                .setNegativeButton(android.R.string.no, null).create());
    }

    public void setModel(BlacklistContract.BlacklistModel model)
    {
        this.model = model;
    }

    @Override
    public void attachView(BlacklistContract.BlacklistView view)
    {
        // Replaces the weak reference after the view is recreated, so callbacks reach the new
        // view.
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void release(boolean retaining)
    {
        // The view is dropped on every release; the model is released too, and discarded only when
        // not retaining.
        viewRef = null;
        model.release(retaining);
        if (!retaining)
        {
            model = null;
        }
    }
}

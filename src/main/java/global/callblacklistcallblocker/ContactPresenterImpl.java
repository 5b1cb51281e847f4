/*
 * Binds rows of the phone-contacts cursor and handles taps on them. bindView fills in the
 * initial-letter badge, the name and the number, and shows the block icon when the model reports
 * the number as blacklisted. onItemClick reads the name and number back from the row's text views,
 * toggles the blacklist entry through the model, and then asks the view to show a toast and
 * reload. The owner calls setModel right after construction, and every method that reads the model
 * depends on it having been set.
 */
package global.callblacklistcallblocker;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Typeface;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * Presenter for the contacts screen. A tap on a contact adds its number to the blacklist, or
 * removes it when it is already there. It holds the view weakly, like the other presenters.
 */
public class ContactPresenterImpl implements ContactContract.ContactPresenter,
        ContactContract.ContextProvider
{
    private WeakReference<ContactContract.ContactView> viewRef;
    private ContactContract.ContactModel model;
    private TypedArray circleBackgrounds;
    private Typeface typeface;

    public ContactPresenterImpl(ContactContract.ContactView view)
    {
        viewRef = new WeakReference<>(view);
        // viewRef must already be set, because getAppContext reads through it.
        typeface = Typeface.createFromAsset(getAppContext().getAssets(), "fonts/Roboto-Regular.ttf");
        // The typeface and the colour array are loaded once here and reused for every row.
        circleBackgrounds = getAppContext()
                .getResources().obtainTypedArray(R.array.circle_background);
    }

    @Override
    public Context getAppContext()
    {
        // Returns the application context of whichever view is attached at the moment; attachView
        // keeps that view current after recreation.
        return viewRef.get().getAppContext();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {
        String name = cursor.getString(
                cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
        String number = cursor.getString(
                cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
        TextView firstLetterView = (TextView) view.findViewById(R.id.tv_first_letter);

        // A null or empty name gets the first background and no new letter text.
        if (name != null && name.length() > 0)
        {
            firstLetterView.setText(String.valueOf(name.charAt(0)));
            // The colour is picked from the first character's code modulo the array length, so the
            // same initial always gets the same colour. For example, 'A' (65) with a five-entry
            // array picks index 0.
            firstLetterView.setBackgroundDrawable(
                    circleBackgrounds.getDrawable(name.charAt(0) % circleBackgrounds.length()));
        }
        else
        {
            firstLetterView.setBackgroundDrawable(circleBackgrounds.getDrawable(0));
        }

        TextView nameView = (TextView) view.findViewById(R.id.et_name);
        nameView.setText(name);

        // tv_time holds the number, as in the blacklist rows; onItemClick reads it back.
        TextView numberView = (TextView) view.findViewById(R.id.tv_time);
        numberView.setText(number);

        firstLetterView.setTypeface(typeface);
        nameView.setTypeface(typeface);
        numberView.setTypeface(typeface);

        // The block icon marks the contacts already on the blacklist.
        ImageView blockIcon = (ImageView) view.findViewById(R.id.iv_block);
        blockIcon.setImageResource(R.drawable.ic_block);
        // The visibility is set on every bind, both ways, because row views are reused for other
        // contacts.
        blockIcon.setVisibility(model.isBlacklisted(number) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(View view)
    {
        // The text views hold what bindView last wrote, so a tap acts on the row as it is
        // currently bound.
        String number = ((TextView) view.findViewById(R.id.tv_time)).getText().toString();
        String name = ((TextView) view.findViewById(R.id.et_name)).getText().toString();

        // isBlacklisted decides the direction, so one tap adds a number and the next tap removes
        // it.
        if (model.isBlacklisted(number))
        {
            model.deleteByNumber(number);
            viewRef.get().showToast(getAppContext().getString(R.string.toast_removed_blacklist));
        }
        else
        {
            // Blacklist rows carry time 0 because they have no call time.
            model.insertContact(new Contact(name, number, 0, "Blacklist"));
            viewRef.get().showToast(getAppContext().getString(R.string.toast_added_blacklist));
        }
        // refreshList queries the contacts again so that the block icon matches the new state.
        viewRef.get().refreshList();
    }

    public void setModel(ContactContract.ContactModel model)
    {
        this.model = model;
    }

    @Override
    public void attachView(ContactContract.ContactView view)
    {
        viewRef = new WeakReference<>(view);
    }
}

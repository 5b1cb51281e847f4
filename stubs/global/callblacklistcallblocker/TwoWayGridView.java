/*
 * Stand-in for the TwoWayView grid widget, which no reachable registry serves: a plain GridView
 * that takes the TwoWayAdapterView click listener that Splash sets.
 */
package global.callblacklistcallblocker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * Scrolls only vertically, unlike the TwoWayView widget, which can scroll horizontally.
 */
public class TwoWayGridView extends GridView implements TwoWayAdapterView<ListAdapter>
{
    public TwoWayGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setOnItemClickListener(final TwoWayAdapterView.OnItemClickListener listener)
    {
        // A null listener is still wrapped, so clicks then throw instead of being ignored.
        super.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                listener.onItemClick(TwoWayGridView.this, view, position, id);
            }
        });
    }
}

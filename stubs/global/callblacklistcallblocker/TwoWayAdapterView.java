/*
 * Stand-in for the TwoWayView grid widget's adapter view, which no reachable registry serves: only
 * the click listener that Splash sets.
 */
package global.callblacklistcallblocker;

import android.view.View;
import android.widget.Adapter;

public interface TwoWayAdapterView<T extends Adapter>
{
    interface OnItemClickListener
    {
        void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id);
    }
}

/*
 * Finds or adds a retained StoreFragment under the tag and shares its HashMap, so objects put into
 * it survive activity recreation for as long as that fragment is retained. Callers check
 * isFirstTime to choose between building new objects and fetching stored ones with get and the
 * class name of the object that was put.
 */
package global.callblacklistcallblocker;

import android.app.Fragment;
import android.app.FragmentManager;

import java.util.HashMap;

/**
 * Keeps objects such as presenters and models across recreation, in a retained headless fragment
 * added to the given FragmentManager under the tag. Objects are kept under their class name.
 */
public class FragmentStore
{
    private final boolean firstTime;
    private final HashMap<String, Object> objects;

    public FragmentStore(FragmentManager fragmentManager, String tag)
    {
        // The cast relies on this tag being used for nothing but a StoreFragment.
        StoreFragment storeFragment = (StoreFragment) fragmentManager.findFragmentByTag(tag);
        // A store that the system rebuilt after the process was killed comes back empty.
        firstTime = storeFragment == null || storeFragment.objects.isEmpty();
        if (storeFragment == null)
        {
            storeFragment = new StoreFragment();
            // Only scheduled, because this may run while the same FragmentManager executes
            // transactions (from another fragment's onCreateView).
            fragmentManager.beginTransaction().add(storeFragment, tag).commit();
        }
        // The map is shared rather than copied, so puts land in the retained fragment straight
        // away even while its add transaction is still pending.
        objects = storeFragment.objects;
    }

    public boolean isFirstTime()
    {
        return firstTime;
    }

    public void put(Object object)
    {
        // The key is the runtime class name, so a second object of the same class replaces the
        // first.
        objects.put(object.getClass().getName(), object);
    }

    public Object get(String className)
    {
        return objects.get(className);
    }

    public static class StoreFragment extends Fragment
    {
        final HashMap<String, Object> objects = new HashMap<>();

        public StoreFragment()
        {
            // setRetainInstance keeps this instance, together with its map, through configuration
            // changes.
            setRetainInstance(true);
        }
    }
}

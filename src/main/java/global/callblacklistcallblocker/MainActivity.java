/*
 * Hosts the app's screens in R.id.container and carries out the MainView calls its presenter
 * makes: setting titles, showing dialogs, swapping fragments and opening the app settings page.
 * onCreate builds or restores the presenter and model through a FragmentStore, adds the blacklist
 * screen only on a first start, wires up the fab, and requests whichever of the four permissions
 * are missing. The presenter receives menu selections and fab clicks and, on destroy, whether the
 * activity is only changing configuration.
 */
package global.callblacklistcallblocker;

import android.Manifest;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen: hosts the blacklist, history and contacts fragments, and forwards the fab and the
 * menu to its presenter, which survives recreation through FragmentStore.
 */
public class MainActivity extends AppCompatActivity implements MainContract.MainView
{
    /**
     * READ_PHONE_STATE and READ_CALL_LOG let the receiver see the caller's number,
     * ANSWER_PHONE_CALLS lets it end the call, and READ_CONTACTS serves the contacts screen.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
            Manifest.permission.ANSWER_PHONE_CALLS};

    private MainContract.MainPresenter presenter;

    class FabClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            presenter.onFabClick(view);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        FragmentStore stateManager = new FragmentStore(getFragmentManager(), getClass().getName());
        // The blacklist screen is added only on a first start. After recreation the
        // FragmentManager restores the fragment that was showing, and adding another would stack
        // two.
        if (stateManager.isFirstTime())
        {
            MainPresenterImpl p = new MainPresenterImpl(this);
            p.setModel(new MainModelImpl(p));
            presenter = p;
            // Only the presenter is stored; the model lives on through the presenter's reference
            // to it.
            stateManager.put(presenter);

            showFragment(new BlacklistFragment());
            setToolbarTitle(getString(R.string.nav_blacklist));
        }
        else
        {
            presenter = (MainContract.MainPresenter)
                    stateManager.get(MainPresenterImpl.class.getName());
            // Gives the retained presenter this new activity as its view.
            presenter.attachView(this);
        }

        findViewById(R.id.fab).setOnClickListener(new FabClickListener());

        // Blocking and the contacts screen need these.
        List<String> missingPermissions = new ArrayList<>();
        for (String permission : PERMISSIONS)
        {
            if (ContextCompat.checkSelfPermission(this, permission)
                    != PackageManager.PERMISSION_GRANTED)
            {
                missingPermissions.add(permission);
            }
        }
        if (!missingPermissions.isEmpty())
        {
            // Only the missing permissions are requested, with request code 1.
            ActivityCompat.requestPermissions(this,
                    missingPermissions.toArray(new String[missingPermissions.size()]), 1);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Menu handling lives in the presenter, which returns whether it consumed the item.
        return presenter.onMenuItemSelected(item);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // isChangingConfigurations is true during a rotation, which tells the presenter the
        // activity is about to be recreated.
        presenter.release(isChangingConfigurations());
    }

    @Override
    public void setToolbarTitle(String title)
    {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void showDialog(Dialog dialog)
    {
        dialog.show();
    }

    @Override
    public void showFragment(Fragment newFragment)
    {
        // The shown screen is torn down first: a replace would create the new screen before the
        // old one releases the presenter that both share through FragmentStore.
        Fragment oldFragment = getFragmentManager().findFragmentById(R.id.container);
        if (oldFragment != null)
        {
            // commitNow runs the removal at once, so the old fragment's onDestroy has already run
            // before the add below is queued.
            getFragmentManager().beginTransaction().remove(oldFragment).commitNow();
        }
        // The add is only scheduled, so the new fragment's onCreateView runs after the current
        // message finishes.
        getFragmentManager().beginTransaction().add(R.id.container, newFragment).commit();
    }

    @Override
    public Context getAppContext()
    {
        return getApplicationContext();
    }

    @Override
    public Context getHostContext()
    {
        return this;
    }

    @Override
    public void openSettings()
    {
        // The app's own settings page, where its permissions are granted.
        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getPackageName(), null)));
    }
}

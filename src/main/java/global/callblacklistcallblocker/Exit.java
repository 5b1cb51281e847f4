/*
 * Lists the names from Splash.remainingApps and opens the tapped app's link. The yes button closes
 * every activity in the task, broadcasts ACTION_CLOSE and finishes, while the no button only
 * finishes this screen. List positions line up with remainingApps indices because the names are
 * added in the same order.
 */
package global.callblacklistcallblocker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Opened by Splash's back when online. It asks whether to leave the app, and lists the promoted
 * apps that Splash's grid has no room for (Splash.remainingApps).
 */
public class Exit extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit);

        ArrayList<String> appNames = new ArrayList<>();
        for (HashMap<String, String> app : Splash.remainingApps)
        {
            // Names are added in list order, so an adapter position equals the index into
            // remainingApps that the click handler uses.
            appNames.add(app.get(Splash.appNameKey));
        }
        ListView appsList = (ListView) findViewById(R.id.lv_apps);
        appsList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, appNames));
        appsList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // ACTION_VIEW on the stored link hands it to whatever app handles that URI.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(Splash.remainingApps.get(position).get(Splash.appLinkKey))));
            }
        });

        findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Leaves the app as Splash's offline exit dialog does.
                finishAffinity();
                // The broadcast reaches any receiver registered for the ACTION_CLOSE action.
                sendBroadcast(new Intent("ACTION_CLOSE"));
                finish();
            }
        });
        findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only this screen closes, returning to the one below it.
                finish();
            }
        });
    }
}

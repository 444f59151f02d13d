/*
 * Shows a menu of corporate-policy rows and sends the user to a separate screen for each one.
 * onCreate sets the layout, then initComponents looks up all eleven rows and decides whether the
 * corporate SIM row is shown, and only after that does addListener attach a click handler to every
 * row. Most rows start their screen with an explicit Intent, while the email, managed-app and VPN
 * rows call a static method on the target class instead. The Up/home menu item closes the screen.
 */
package com.fennovo.android.agent.ui.settings.corporate;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableRow;

import com.fennovo.android.agent.FennoVoBaseActivity;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.ui.ContentManagementDetails;
import com.fennovo.android.agent.ui.CorporateSim.CorporateSimActivity;
import com.fennovo.android.agent.utils.CommonUtils;

public class CorporateSettings extends FennoVoBaseActivity
{

    private TableRow emailRow;


    private TableRow managedAppRow;


    private TableRow vpnRow;


    private TableRow geofenceRow;


    private TableRow wifiRow;

    private TableRow caldavRow;

    private TableRow carddavRow;
    private TableRow kioskRow;

    private TableRow mtmRow;

    private TableRow contentManagementRow;

    private TableRow corporateSimRow;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The layout must be set before initComponents, because findViewById only finds rows in a
        // content view that is already in place.
        setContentView(R.layout.activity_corporate_setting);

        initComponents();

        // Runs after initComponents because every listener is attached to a row field assigned
        // there; swapping the two calls would throw a NullPointerException on the first row.
        addListener();

    }


    @Override
    public void initComponents()
    {

        emailRow = (TableRow) findViewById(R.id.corporate_email_table);
        managedAppRow = (TableRow) findViewById(R.id.corporate_managed_app_table);
        vpnRow = (TableRow) findViewById(R.id.corporate_vpn_table);
        geofenceRow = (TableRow) findViewById(R.id.corporate_geofence_table);
        wifiRow = (TableRow) findViewById(R.id.corporate_wifi_table);
        caldavRow = (TableRow) findViewById(R.id.caldav_table);
        carddavRow = (TableRow) findViewById(R.id.carddav_table);
        kioskRow = (TableRow) findViewById(R.id.kiosk_table);
        mtmRow = (TableRow) findViewById(R.id.mtm_table);
        contentManagementRow = (TableRow) findViewById(R.id.content_management_table);
        corporateSimRow =(TableRow) findViewById(R.id.corporate_sim_table);

        // The SIM row appears only on API 23 (Marshmallow) or later on a device reporting
        // telephony; for example, an API 22 phone or an API 30 tablet without telephony gets
        // View.GONE, so the row takes no space and cannot be tapped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !CommonUtils.hasTelephonyFeature())
        {
            corporateSimRow.setVisibility(View.GONE);
        }
        else
        {
            corporateSimRow.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void addListener()
    {

        emailRow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // Email settings are opened through ProfileSettings' own launch method, which
                // receives this activity as its context.
                ProfileSettings.launch(CorporateSettings.this);
            }
        });

        managedAppRow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ManagedAppListDetails.launch(CorporateSettings.this);
            }
        });

        vpnRow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                VPNListDetails.start(CorporateSettings.this);
            }
        });

        geofenceRow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // GeoFenceListAdapter is an activity offering a further menu of geofence kinds, so
                // this row leads to a second menu level.
                Intent intent = new Intent(CorporateSettings.this, GeoFenceListAdapter.class);
                startActivity(intent);

            }
        });

        wifiRow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(CorporateSettings.this, WifiListDetails.class);
                startActivity(intent);

            }
        });

        caldavRow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(CorporateSettings.this, CalDavListDetails.class);
                startActivity(intent);

            }
        });

        carddavRow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(CorporateSettings.this, CardDavListDetails.class);
                startActivity(intent);

            }
        });


        kioskRow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(CorporateSettings.this, KioskDetails.class);
                startActivity(intent);

            }
        });

        mtmRow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(CorporateSettings.this, MtmDetails.class);
                startActivity(intent);

            }
        });


        contentManagementRow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(CorporateSettings.this, ContentManagementDetails.class);
                startActivity(intent);

            }
        });

        corporateSimRow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // Guard at click time: it returns without doing anything below API 22 or without
                // telephony; since the row is only visible on API 23 or later with telephony, a
                // tap on the visible row passes it.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1 || !CommonUtils.hasTelephonyFeature())
                {
                    return;
                }

                Intent intent = new Intent(CorporateSettings.this, CorporateSimActivity.class);
                startActivity(intent);

            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Home finishes the activity and then falls through to case 0, so both return true to
            // mark the item as handled; an item with id 0 returns true without closing the screen,
            // and any other id returns false.
            case android.R.id.home:
                finish();
            case 0:
                return true;
            default:
                return false;
        }
    }


}

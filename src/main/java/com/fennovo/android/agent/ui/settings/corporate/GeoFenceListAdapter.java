/*
 * Activity, despite its adapter-like name, that shows a second-level menu of three geofence types
 * and opens the wifi-based, time-based or proximity-based screen for the tapped row. onCreate sets
 * the layout, initComponents finds the three rows and addListener then attaches their handlers, an
 * order needed because the handlers are set on the fields initComponents assigns.
 */
package com.fennovo.android.agent.ui.settings.corporate;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableRow;

import com.fennovo.android.agent.FennoVoBaseActivity;
import com.fennovo.android.agent.R;

public class GeoFenceListAdapter extends FennoVoBaseActivity
{

	private TableRow wifiBasedRow;


	private TableRow timeBasedRow;


	private TableRow proximityBasedRow;
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);

			setContentView(R.layout.corporate_geofence_list_adapter);

			initComponents();

			addListener();

		}
	

	@Override
	public void initComponents()
	{

		wifiBasedRow = (TableRow) findViewById(R.id.corporate_wifibased_table);
		timeBasedRow = (TableRow) findViewById(R.id.corporate_timebased_table);
		proximityBasedRow = (TableRow) findViewById(R.id.corporate_proximity_based_table);

	}


	@Override
	public void addListener()
	{

		wifiBasedRow.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Each row starts its target with an explicit Intent without finishing, so
					// this menu stays on the back stack.
					Intent	intent	= new Intent(GeoFenceListAdapter.this, WifiBasedGeofence.class);
					startActivity(intent);

				}
			});

		timeBasedRow.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent	intent	= new Intent(GeoFenceListAdapter.this, TimeBasedGeofence.class);
					startActivity(intent);

				}
			});

		proximityBasedRow.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent	intent	= new Intent(GeoFenceListAdapter.this, ProximityBasedGeoFence.class);
					startActivity(intent);

				}
			});
	}


	

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{

		switch(item.getItemId())
			{
				// Home closes the screen and falls through to case 0 to return true; id 0 alone
				// returns true without finishing, and other ids return false.
				case android.R.id.home:
					finish();
				case 0:
					return true;
				default:
					return false;
			}
	}

	


}

/*
 * Lists the address-based geofences of all active profiles and highlights the one whose id matches
 * the geofence stored in preferences. loadFences rebuilds the fences field from the database, and
 * refreshList binds it to a new adapter. This pair runs on creation, on the refresh button, and on
 * each Constants.KEY_ACTION_UPDATE_UI broadcast, handled by a receiver registered in
 * initComponents until onDestroy. The refresh button also broadcasts a location check when
 * activation keys and fences exist, or starts a device key request when no active key is stored.
 * The header button appears only while the highlighted fence is bound, and it opens the removal
 * dialog.
 */
package com.fennovo.android.agent.ui.settings.corporate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.FennoVoBaseActivity;
import com.fennovo.android.agent.R;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.model.DeviceKeys;
import com.fennovo.android.agent.model.GeoLocationFence;
import com.fennovo.android.agent.model.ProfilePayloadHeader;
import com.fennovo.android.agent.preferences.AgentPreferences;
import com.fennovo.android.agent.utils.CommonUtils;
import com.fennovo.android.agent.utils.Constants;
import com.fennovo.android.madp.logging.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * This class lists the address based fences of the active profiles
 * 
 *
 */
public class ProximityBasedGeoFence extends FennoVoBaseActivity {

	private static final String TAG = ProximityBasedGeoFence.class.getSimpleName();
	
	private Context context;
	/**
	 * Null when no profile is active, and empty when active profiles have no address-based fences;
	 * refreshList treats both as empty.
	 */
	private ArrayList<GeoLocationFence> fences;
	private ListView listView;
	private TextView emptyView;
	private ImageButton refreshButton;
	private Button headerButton;
	/**
	 * Supplies the stored geofence id used for highlighting, and is passed to the device key
	 * request.
	 */
	private AgentPreferences fenceManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=getApplicationContext();
		setContentView(R.layout.corporate_geofence_proximitybased);
		
		initComponents();
		addListener();
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		// Pairs with the registerReceiver call in initComponents, so the receiver stays registered
		// for the activity's whole lifetime.
		unregisterReceiver(uiRefreshReceiver);
	}
	
	@Override
	public void initComponents() 
	{
		
		listView = (ListView) findViewById(R.id.corporate_geofence_proximitybased_list_view);
		emptyView = (TextView) findViewById(R.id.corporate_geofence_proximitybased_empty_list_view);
		refreshButton = (ImageButton) findViewById(R.id.btn_refresh_geofence);
		headerButton = (Button) findViewById(R.id.proximity_list_header_btn);
		fenceManager = new AgentPreferences(MainApplication.getAppContext());
		// Hidden until getView binds the row of the stored fence.
		headerButton.setVisibility(View.GONE);
		
		
		IntentFilter filter=new IntentFilter(Constants.KEY_ACTION_UPDATE_UI);
		// Registered here and unregistered in onDestroy, so initComponents must run exactly once
		// per activity instance.
		registerReceiver(uiRefreshReceiver, filter);
		
		loadFences();
	 	refreshList();
	}
	
	@Override
	public void addListener() 
	{
		
		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) 
			{
				Toast.makeText(context,context.getString(R.string.msg_refresh_btn), Toast.LENGTH_LONG).show();
				
				loadFences();
				// A null list means no active profile, in which case neither the location check
				// nor the key request is started.
				if(fences!=null )
				{
					//Fetch device activation keys
					DatabaseManager dbManager = DatabaseManager.getInstance(context);
					List<DeviceKeys> activeDeviceKeys = dbManager.getActiveDeviceKeys();
					// With at least one active key, a location check is broadcast only if there
					// are fences to apply. Without a key, a DeviceKeyRequestTask is started
					// instead.
					if(activeDeviceKeys!=null && activeDeviceKeys.size()>0)
					{
						AppLogger.debug(TAG,"Found activation key in database, checking fence to apply");
						if(fences != null && fences.size() > 0)
						{
							AppLogger.debug(TAG,"Sending an intent to FenceService to check and apply fence");
							Intent intent=new Intent(Constants.INTENT_ACTION_CHECK_LOCATION);
							sendBroadcast(intent);
						}
					}
					else
					{
						AppLogger.info(TAG,"No Active key found in the database, checking internet connection");
						CommonUtils.DeviceKeyRequestTask fenceTask=new CommonUtils.DeviceKeyRequestTask(context, fenceManager);
						fenceTask.execute();
					}
				}
				// Runs right after the requests are started, not after they finish, so it shows
				// the fences just loaded rather than any outcome of the broadcast or key request.
				refreshList();
			}
		});
		
		headerButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonUtils.showGeofenceRemovalDialog(ProximityBasedGeoFence.this);
				
			}
		});

	}
	
	public final void loadFences()
	{
		DatabaseManager dbManager = DatabaseManager.getInstance(context);
		List<ProfilePayloadHeader> profileList = dbManager.getActiveProfiles();
		// Reset first, so an empty profile query leaves null rather than the previous list.
		fences = null;
		if (profileList != null && profileList.size() > 0) 
		{
			fences = new ArrayList<GeoLocationFence>();
			for(ProfilePayloadHeader plh : profileList)
			{
				AppLogger.debug(TAG, "Profile payload header "+plh.toString());
				List<GeoLocationFence> fencesForProfile = dbManager.getGeoFencesForProfile(plh.getId());
				if (fencesForProfile != null && fencesForProfile.size() > 0) 
				{
					for(GeoLocationFence gl: fencesForProfile)
					{
						AppLogger.debug(TAG, "Geo fence details : "+gl.toString());
						// Only fences whose type is exactly "Address Based" are kept; fences of
						// other types from the same profile are dropped.
						if(gl.getFenceType().equals("Address Based"))
						{
							fences.add(gl);
						}
					}
				}
			}
		}
		else
		{
			AppLogger.debug(TAG, "No Active Profiles found on device");
		}
	}
	
	public final void refreshList()
	{
		// Hidden before binding, so it reappears only if getView binds the stored fence during
		// this pass.
		headerButton.setVisibility(View.GONE);
		if (fences != null && fences.size() > 0) 
		{
			listView.setAdapter(new FenceListAdapter(context, fences));
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} 
		else 
		{
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	
	}
	

	/**
	 * Caches a row's views plus the row's original background, which is restored when a recycled
	 * row no longer shows the stored fence.
	 */
	private final class FenceRowHolder 
	{

		TextView nameView;
		TextView radiusView;
		TextView originView;
		RelativeLayout rowLayout;
		Drawable defaultBackground;
	}

	private final class FenceListAdapter extends BaseAdapter 
	{

		private Context context;
		private List<GeoLocationFence> fences;
		private LayoutInflater inflater;

		public FenceListAdapter(Context context, List<GeoLocationFence> fences) 
		{
			super();
			this.context = context;
			inflater = LayoutInflater.from(this.context);
			this.fences = fences;
		}

		@Override
		public final int getCount() 
		{
			return (fences != null) ? fences.size() : 0;
		}

		@Override
		public final Object getItem(int position) 
		{
			return fences.get(position);
		}

		@Override
		public final long getItemId(int position) 
		{
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) 
		{
			FenceRowHolder holder;

			if (convertView == null) 
			{
				convertView = inflater.inflate(R.layout.proximity_geofence_list_row, null);

				holder = new FenceRowHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.geofenceName);
				holder.radiusView = (TextView) convertView.findViewById(R.id.fenceRadius);
				holder.originView = (TextView) convertView.findViewById(R.id.fenceOrigin);
				holder.rowLayout = (RelativeLayout) convertView.findViewById(R.id.proximity_fence_frm_layout);
				// The default background is captured once, at inflation, before any highlight
				// colour can be applied.
				holder.defaultBackground = holder.rowLayout.getBackground();

				convertView.setTag(holder);
			} 
			else 
			{
				holder = (FenceRowHolder) convertView.getTag();
			}

			String name = fences.get(position).getFenceName();
			holder.nameView.setText(name);
			
			// The radius text is the stored value followed by " KM".
			String rdus=String.valueOf(fences.get(position).getFenceRadius())+" KM";
			holder.radiusView.setText(rdus);
			
			String origin=ProximityBasedGeoFence.this.fences.get(position).getFenceOrigin();
			// The origin must contain at least one comma, and only the first two comma-separated
			// parts are shown. For example, "A,B,C" is displayed as "A, B".
			String[] parts = origin.split(",");
			
			holder.originView.setText(parts[0]+", "+parts[1]);
			
			// StringUtils.equals is null-safe, so a missing id on either side does not throw. A
			// match paints the highlight colour and reveals the header button.
			if(StringUtils.equals(fences.get(position).getFenceUUID(), fenceManager.getGeofenceId()))
			{
				holder.rowLayout.setBackgroundColor(getResources().getColor(R.color.recommended_apps_text_bgcolor));
				headerButton.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.rowLayout.setBackgroundDrawable(holder.defaultBackground);
			}


			return convertView;
		}
	}
	
	/**
	 * Reloads from the database and rebinds the list whenever the UI-update action is broadcast.
	 */
	private final BroadcastReceiver uiRefreshReceiver =new BroadcastReceiver() 
	{

		@Override
		public void onReceive(Context context, Intent intent) 
		{
			AppLogger.debug(TAG,"broadcast received to refresh UI");
			loadFences();
			refreshList();
		}
	};
}

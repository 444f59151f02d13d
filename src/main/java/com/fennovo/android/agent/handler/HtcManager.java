package com.fennovo.android.agent.handler;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.util.Log;
import android.util.Pair;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.model.ExchangeEmailAccount;
import com.fennovo.android.agent.model.VPNNetworkPayload;
import com.fennovo.android.madp.logging.AppLogger;
import com.fennovo.communicator.message.IHtcService;
import com.fennovo.communicator.message.Restriction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Static front for the IHtcService binder. With a service, each operation runs off the main thread
 * in an AsyncTask. Without one, it queues the request in pendingTasks and broadcasts
 * BIND_SERVICE_ACTION, and HtcServiceReceiver replays the queue on HTC_SERVICE_CONNECTED_ACTION.
 * removeActiveAdmin, getEdmVersion and activateAdmin run synchronously and never queue.
 */
public class HtcManager {

	private static final String TAG="HTCManager";

	/**
	 * vpnType codes passed to addVPN and deleteVPN, chosen from the type-name chains in
	 * configureVpn and removeVpn.
	 */
	private static final int  TYPE_PPTP = 0;
	private static final int TYPE_L2TP_IPSEC_PSK = 1;
	private static final int TYPE_L2TP_IPSEC_RSA = 2;
	private static final int TYPE_IPSEC_XAUTH_PSK = 3;
	private static final int TYPE_IPSEC_XAUTH_RSA = 4;
	private static final int TYPE_IPSEC_HYBRID_RSA = 5;

	public static final String PACKAGE_IDENTIFIER_HTC = "com.fennovo.android.htc";
	public static final String BIND_SERVICE_ACTION = "BindHTCService";
	public static final String HTC_SERVICE_CONNECTED_ACTION = "HTCServiceConnected";

	private static final String RESTRICTION = "restriction";
	private static final String INSTALL_APP = "installApp";
	private static final String ENABLE_PACKAGES = "enablepackageList";
	private static final String DISABLE_PACKAGES = "disablepackageList";
	private static final String REMOVE_APPS = "removeapps";
	private static final String CONFIGURE_VPN = "configurevpn";
	private static final String REMOVE_VPN = "removevpn";
	private static final String CONFIGURE_EXCHANGE = "configureexchange";
	private static final String REMOVE_EXCHANGE = "removeexchange";
	/**
	 * Each pair is a task key and the argument that onReceive casts back for that key.
	 */
	private static List<Pair<String, Object>> pendingTasks = new CopyOnWriteArrayList<Pair<String, Object>>();

	private static HtcManager htcManager = null;
	
	private static IHtcService service = null;
	/**
	 * Shared by both bind paths so every bind reports to the same connection object.
	 */
	private static ServiceConnection serviceConnection = new HtcServiceConnection();
	 /**
	  * Constructing the receiver registers it, so registration happens when this class is
	  * initialised and needs MainApplication.getInstance() to return a context by then.
	  */
	 private static HtcServiceReceiver listener=new HtcServiceReceiver();
	
	private HtcManager(){
		
	}
	
	/**
	 * Only the first call creates the task list and starts binding; later calls just return the
	 * instance. A failed bind is only logged, and operations then fall back to queuing.
	 */
	public static HtcManager getInstance()
	{
		synchronized (HtcManager.class) {
			
			if(htcManager == null)
			{
		        htcManager = new HtcManager();
		        // Any tasks queued before the first getInstance call are kept.
		        
		        Context context=MainApplication.getInstance();
		       
		        /* Find if Service is available or not. */
		        boolean mResult = false;
		        try {
		        	// The explicit component makes the bind target the service in
		        	// PACKAGE_IDENTIFIER_HTC; the action carries the interface name.
		        	Intent serviceIntent = new Intent(IHtcService.class.getName());
			        serviceIntent.setComponent(new ComponentName(
			                PACKAGE_IDENTIFIER_HTC,
			                "com.fennovo.android.htc.service.HtcService"));
		            mResult = context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		            if(!mResult)
	                    AppLogger.error(TAG, "Failed to bind to service");
	            } catch(Exception e) {
	                AppLogger.error("HTC service bind exception: ", e);
	            }
			}
	        return htcManager;
	        
		}
    }
	
	/**
	 * Passing null sends later operations down the queue-and-rebind path.
	 */
	public static void setService(IHtcService htcService)
	{
		service=htcService;
		
	}
	
	public static IHtcService getService()
	{
		return service;
	}

	private static final class HtcServiceReceiver extends BroadcastReceiver
	{
		
		public HtcServiceReceiver() 
		{
			IntentFilter filter = new IntentFilter();
			filter.addAction(HTC_SERVICE_CONNECTED_ACTION);
			filter.addAction(BIND_SERVICE_ACTION);
			
			AppLogger.debug(TAG, "Registering receiver");
			
			MainApplication.getInstance().registerReceiver(this, filter);
		}

		@Override
		public final void onReceive(Context c, Intent intent) {
			AppLogger.info(TAG, "Received Intent " + intent.getAction());
	    	
	    	if(intent.getAction().compareTo(HTC_SERVICE_CONNECTED_ACTION) == 0)
	    	{
	    		AppLogger.debug(TAG, "HTC Service Connected now need to execute pending task");
	    		
	    		if (pendingTasks.size() > 0) {

	    			// The cast on task.second must match what the queuing method stored under the
	    			// same key. That is a HashMap for RESTRICTION, a String for INSTALL_APP and
	    			// REMOVE_EXCHANGE, the original ArrayList for the package-list keys, a
	    			// String[] for REMOVE_APPS, a VPNNetworkPayload for both VPN keys and an
	    			// ExchangeEmailAccount for CONFIGURE_EXCHANGE.
	    			for (Pair<String, Object> task : pendingTasks) {
	    				pendingTasks.remove(task);
	    				
	    				if (RESTRICTION.equals(task.first)) 
	    				{
	    					sendRestrictions((HashMap<String, Object>) task.second);
	    				}
	    				else if (INSTALL_APP.equals(task.first)) 
	    				{
	    					installApp((String) task.second);
	    				}
	    				else if (ENABLE_PACKAGES.equals(task.first)) 
	    				{
	    					enableDisableApps((ArrayList<String>) task.second, "enable_app");
	    				}
	    				else if (DISABLE_PACKAGES.equals(task.first)) 
	    				{
	    					enableDisableApps((ArrayList<String>) task.second, "disable_app");
	    				}
	    				else if (REMOVE_APPS.equals(task.first)) 
	    				{
	    					removeApps((String[]) task.second);
	    				}
	    				else if (CONFIGURE_VPN.equals(task.first)) 
	    				{
	    					configureVpn((VPNNetworkPayload)task.second);
	    				}
	    				else if (REMOVE_VPN.equals(task.first)) 
	    				{
	    					removeVpn((VPNNetworkPayload)task.second);
	    				}
	    				else if (CONFIGURE_EXCHANGE.equals(task.first)) 
	    				{
	    					addExchangeAccount((ExchangeEmailAccount) task.second);
	    				}
	    				else if (REMOVE_EXCHANGE.equals(task.first)) 
	    				{
	    					removeExchange((String) task.second);
	    				}
	    			}
	    			
	    			// Each replay above only starts a new background task, and each entry is
	    			// removed just before its replay starts. A task that still finds no
	    			// service when it runs queues itself again.

	    		}
	    	}

	    	if (intent.getAction().compareTo(BIND_SERVICE_ACTION) == 0) {
	    		AppLogger.debug(TAG, "HTC Service is not Connected need to start service");
	    		boolean mResult = false;
		        try {
		        	Intent serviceIntent = new Intent(IHtcService.class.getName());
		        	serviceIntent.setComponent(new ComponentName(
			                PACKAGE_IDENTIFIER_HTC,
			                "com.fennovo.android.htc.service.HtcService"));
		            // Same explicit intent as getInstance, bound through the receiving context.
		            mResult = c.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		            if(!mResult)
	                    AppLogger.error(TAG, "Failed to bind to service");
	            } catch(Exception e) {
	                AppLogger.error("HTC service bind exception: ", e);
	            }
	    	}
		}

	}
	
	
	public static void sendRestrictions(HashMap<String, Object> restrictions)
	{
		AppLogger.debug(TAG, "Sending restrictions to HTC Device");

		new AsyncTask<HashMap<String, Object>, Integer, Object>() {

			@Override
            protected final Object doInBackground(HashMap<String, Object>... param) {
				return applyRestriction();
			}

			@Override
	        protected final void onPostExecute(Object result) {
				
				Restriction htcRestriction = (Restriction)result;
				
				if (htcRestriction == null) 
				{
					AppLogger.error(TAG, "Restriction not applied");
				} 
				else 
				{
					AppLogger.error(TAG, "Restriction applied successfully!!!");
				}
			}

			// Reads the outer restrictions argument rather than the AsyncTask parameter; both are
			// the same map here. Returns null when the call fails or the request was queued.
			private Restriction applyRestriction() {
				
				if(service != null)
				{
					
					try 
					{
						// Locks the current service object so binder calls from concurrent tasks
						// go through one at a time. A service replaced by setService is a
						// different lock, so calls on the old and new objects can overlap.
						synchronized (service) 
						{
							// A non-null result is stored as the global restrictions before it is
							// returned; null or an exception skips storing.
							Restriction restrictionsF1=service.handleRestrictionMap(restrictions);
							if(restrictionsF1 != null)
							{
								RestrictionHandler restrictHanlder=new RestrictionHandler(MainApplication.getInstance());
								restrictHanlder.storeGlobalRestrictions(restrictionsF1);
							}
							return restrictionsF1;
						}
					}
					 catch (RemoteException e) 
					 {
						AppLogger.warn(TAG, "Failed to communicate with the service", e);
					 } 
					 catch(SecurityException eS)
					 {			
						AppLogger.warn(TAG, "Failed to apply restrictions", eS);
					 }

				}
				else
				{
					AppLogger.debug(TAG, "Service not available");
					// pendingTasks may still be null if getInstance has not run yet. The broadcast
					// asks HtcServiceReceiver to bind again, and the queued task is replayed on
					// HTC_SERVICE_CONNECTED_ACTION.
					if (pendingTasks == null) 
					{
						pendingTasks = new ArrayList<Pair<String, Object>>();
					}
					pendingTasks.add(new Pair<String, Object>(RESTRICTION, restrictions));
					
					AppLogger.debug(TAG, "Pending Task size: " + pendingTasks.size());
					MainApplication.getInstance().broadcastToSelf(new Intent(BIND_SERVICE_ACTION));
				}
				
				return null;
			}
		}.execute(restrictions);

	}
	
	public static void installApp(String packageName)
	{
		AppLogger.debug(TAG, "Installing [" + packageName + "] application to HTC Device");
		
		new AsyncTask<String , Integer, Boolean>() {
			
			@Override
            protected final Boolean doInBackground(String... apkPath) {
				return runInstall(apkPath);
			}
			
			@Override
	        protected final void onPostExecute(Boolean result) {
				boolean status = result;
				
				if (!status) 
				{
					AppLogger.error(TAG, "Not able to install application");
				} 
				else 
				{
					AppLogger.error(TAG, "Application install successfully!!!");
				}
			}
			
			private Boolean runInstall(String...  apkPath) 
			{
				
				boolean status = false;
				if(service != null)
				{
					try 
					{
						synchronized (service) 
						{
							// apkPath[0] is the packageName passed to execute, the same value that
							// is queued below.
							service.handleInstallApp(apkPath[0]);
						}
						status = true;
					}
					catch (RemoteException e) 
					{
						AppLogger.warn(TAG, "Failed to communicate with the service", e);
					} 
					 catch(SecurityException eS)
					 {			
						 AppLogger.warn(TAG, "Failed to install application", eS);
					 }
				}
				else
				{
					AppLogger.debug(TAG, "Service not available");
					if (pendingTasks == null) 
					{
						pendingTasks = new ArrayList<Pair<String, Object>>();
					}
					pendingTasks.add(new Pair<String, Object>(INSTALL_APP, packageName));
					
					AppLogger.debug(TAG, "Pending Task size: " + pendingTasks.size());
					MainApplication.getInstance().broadcastToSelf(new Intent(BIND_SERVICE_ACTION));
				}
				
				return status;
			}

		}.execute(packageName);
		
	}
	
	public static void enableDisableApps(final ArrayList<String> packagesList, final String action)
	{
		// The array copy feeds execute(); a queued replay uses the original list instead.
		String[] packageName = new String[packagesList.size()];
		packagesList.toArray(packageName);
		
		new AsyncTask<String, Integer, Boolean>() {
			
			@Override
            protected final Boolean doInBackground(String... packageNames) {
				return runEnableDisable(packageNames);
			}
			
			@Override
	        protected final void onPostExecute(Boolean result) {
				boolean status = result;
				
				if (!status) 
				{
					AppLogger.error(TAG, "Not Able to enable/disable Application");
				} 
				else 
				{
					AppLogger.error(TAG, "Application enable/disable successfully!!!");
				}
			}
			
			private Boolean runEnableDisable( String... packageNames) 
			{
				
				AppLogger.debug(TAG, "action: "+action);
				boolean enable = false;
				// Only the exact string "enable_app" enables; any other action string disables.
				if (action.equals("enable_app"))
				{
					enable = true;
				}

				boolean status = false;
				
				try {
					AppLogger.debug(TAG, "apps lenght: "+packageNames.length);
					// An empty list skips the loop and reports success without contacting the
					// service.
					for( String pkgName : packageNames)
					{
						Log.d(TAG, "Enabling/disabling Package: "+pkgName);

						// A null package name takes the queue path too, just like a missing
						// service. The whole original list is queued and false is returned at the
						// first failure, so a replay resends packages already handled earlier in
						// this loop.
						if(pkgName!=null && service != null)
						{
							synchronized (service) 
							{
								service.enableDisableApp(pkgName, enable);
							}
						}
						else
						{
							AppLogger.debug(TAG, "Service not available");
							if (pendingTasks == null) 
							{
								pendingTasks = new ArrayList<Pair<String, Object>>();
							}
							if(enable)
							{
								// Queues the caller's original list rather than the array copy, so
								// changes the caller makes to packagesList afterwards show up in
								// the replay.
								pendingTasks.add(new Pair<String, Object>(ENABLE_PACKAGES, packagesList));
							}
							else
							{
								pendingTasks.add(new Pair<String, Object>(DISABLE_PACKAGES, packagesList));
							}
							
							AppLogger.debug(TAG, "Pending Task size: " + pendingTasks.size());
							MainApplication.getInstance().broadcastToSelf(new Intent(BIND_SERVICE_ACTION));
							return false;
						}
					}
					
					status = true;
				
				}
				catch (RemoteException e) 
				{
					AppLogger.warn(TAG, "Failed to communicate with the service", e);
				} 
				catch(SecurityException eS)
				{			
					AppLogger.warn(TAG, "Failed to enable/disable application", eS);
				}
				
				return status;
			}

		}.execute(packageName);
		
	}
	
	public static void removeApps(final String[] packagesList)
	{
		AppLogger.debug(TAG, "Removing["+packagesList+"] from HTC Device");
		
		new AsyncTask<String, Integer, Boolean>() {
			
			@Override
            protected final Boolean doInBackground(String... packageNames) {
				return runRemove(packageNames);
			}
			
			@Override
	        protected final void onPostExecute(Boolean result) {
				boolean status = result;
				
				if (!status) 
				{
					AppLogger.error(TAG, "Not Able to remove Application");
				} 
				else 
				{
					AppLogger.error(TAG, "Application removed successfully!!!");
				}
			}
			
			private Boolean runRemove( String... packageNames) 
			{
				
				boolean status = false;
				
				try {
					AppLogger.debug(TAG, "apps lenght: "+packageNames.length);
					for( String pkgName : packageNames)
					{
						Log.d(TAG, "Removing Package: "+pkgName);

						if(pkgName!=null && service != null)
						{
							synchronized (service) 
							{
								service.handleRemoveApp(pkgName);
							}
						}
						else
						{
							AppLogger.debug(TAG, "service or package not available");
							if (pendingTasks == null) 
							{
								pendingTasks = new ArrayList<Pair<String, Object>>();
								
							}
							// Queues the whole array as given, so a replay also removes again the
							// packages that came before the first null entry or missing service.
							pendingTasks.add(new Pair<String, Object>(REMOVE_APPS, packagesList));
							
							AppLogger.debug(TAG, "Pending Task size: " + pendingTasks.size());
							MainApplication.getInstance().broadcastToSelf(new Intent(BIND_SERVICE_ACTION));
							return false;
						}
					}
					
					status = true;
					
				}
				catch (RemoteException e) 
				{
					AppLogger.warn(TAG, "Failed to communicate with the service", e);
				} 
				catch(SecurityException eS)
				{			
					AppLogger.warn(TAG, "Failed to remove application", eS);
				}
				
				return status;
			}

		}.execute(packagesList);
		
	}
	
	public static void configureVpn(final VPNNetworkPayload vpn)
	{
		AppLogger.debug(TAG, "Sending vpn to HTC Device");
		
		new AsyncTask<VPNNetworkPayload, Integer, Boolean>() {
			
			@Override
            protected final Boolean doInBackground(VPNNetworkPayload... param) {
				return runConfigureVpn();
			}
			
			@Override
	        protected final void onPostExecute(Boolean result) {
				boolean status = result;
				
				if (!status) 
				{
					AppLogger.error(TAG, "vpn not configured");
				} 
				else 
				{
					AppLogger.error(TAG, "vpn configured successfully!!!");
				}
			}
			
			private Boolean runConfigureVpn( ) 
			{
				
				boolean status = false;
				
				try {
					
					
					AppLogger.debug(TAG, "VpnType: "+vpn.getType());
					int vpnType = TYPE_PPTP;
					// Type names match ignoring case. An unrecognised type returns false and is
					// not queued, so it never reaches the service.
					if(vpn.getType().equalsIgnoreCase("PPTP"))
						vpnType = TYPE_PPTP;
					else if(vpn.getType().equalsIgnoreCase("L2TPIPSec"))
						vpnType = TYPE_L2TP_IPSEC_PSK;
					else if(vpn.getType().equalsIgnoreCase("L2TP_IPSec_RSA"))
						vpnType = TYPE_L2TP_IPSEC_RSA;
					else if(vpn.getType().equalsIgnoreCase("IPSec_Xauth_PSK"))
						vpnType = TYPE_IPSEC_XAUTH_PSK;
					else if(vpn.getType().equalsIgnoreCase("IPSec_XAuth_RSA"))
						vpnType = TYPE_IPSEC_XAUTH_RSA;
					else if(vpn.getType().equalsIgnoreCase("IPSec_Hybrid_RSA"))
						vpnType = TYPE_IPSEC_HYBRID_RSA;
					else
					{
						return false;
					}
					
					if(service != null)
					{
						AppLogger.debug(TAG, "Certificatename: "+vpn.getPayloadCertFilename());
						
						synchronized (service) 
						{
							// The certificate is installed only when both filename and content are
							// present, and inside the same lock before addVPN, so the VPN entry is
							// added after it. The content is sent as the string's bytes in the
							// platform default charset.
							if((!(vpn.getPayloadCertFilename() == null)) && (!(vpn.getPayloadContent() == null)))
							{
								AppLogger.debug(TAG, "Installing certificate");

								service.installCertificate(vpn.getPayloadCertFilename(), 2, 100, 111, vpn.getPayloadContent().getBytes());
							}
							// Password, L2TP secret and pre-shared key appear as "****" so they
							// stay out of the log.
							AppLogger.debug(TAG, "vpn: "+vpn.getDisplayName()+"\n:"+vpn.getUserName()+"\n:"+"****"+"\n:"+vpn.getServerName()+"\n:"+vpn.isPPTPEncryptionEnable()+"\n:"+"****"+"\n:"+null+"\n:"+null+"\n:"+vpn.getIpsecIdentifier()+"\n:"+"****"+"\n:"+vpnType);
							service.addVPN(
								vpn.getDisplayName(), 
								vpn.getUserName(), 
								vpn.getUserPassword(), 
								vpn.getServerName(), 
								vpn.isPPTPEncryptionEnable(), 
								vpn.getL2TPSecret(),
								vpn.getPayloadCertFilename(),
								null, 
								vpn.getIpsecIdentifier(), 
								vpn.getIPSecPreSharedKey(), 
								vpnType,
								vpn.getSearchDomainsAsString());
						}
						
						status = true;
					}
					else
					{
						AppLogger.debug(TAG, "Service not avaialble");
						
						if (pendingTasks == null) 
						{
							pendingTasks = new ArrayList<Pair<String, Object>>();
							
						}
						pendingTasks.add(new Pair<String, Object>(CONFIGURE_VPN, vpn));
						
						AppLogger.debug(TAG, "Pending Task size: " + pendingTasks.size());
						MainApplication.getInstance().broadcastToSelf(new Intent(BIND_SERVICE_ACTION));
					}
				}
				catch (RemoteException e) 
				{
					AppLogger.warn(TAG, "Failed to communicate with the service", e);
				} 
				catch(SecurityException eS)
				{			
					AppLogger.warn(TAG, "Failed to configure vpn", eS);
				}
				
				return status;
			}

		}.execute(vpn);
		
	}

	public static void removeVpn(final VPNNetworkPayload vpn)
	{
		AppLogger.debug(TAG, "Removing vpn from HTC Device");
		
		new AsyncTask<VPNNetworkPayload, Integer, Boolean>() {
			
			@Override
            protected final Boolean doInBackground(VPNNetworkPayload... param) {
				return runRemoveVpn();
			}
			
			@Override
	        protected final void onPostExecute(Boolean result) {
				boolean status = result;
				
				if (!status) 
				{
					AppLogger.error(TAG, "vpn not removed");
				} 
				else 
				{
					AppLogger.error(TAG, "vpn removed successfully!!!");
				}
			}
			
			private Boolean runRemoveVpn( ) 
			{
				
				boolean status = false;
				
				try {
					
					int vpnType = TYPE_PPTP;
					// As in configureVpn, type names match ignoring case. An unrecognised type
					// returns false here without queuing.
					if(vpn.getType().equalsIgnoreCase("PPTP"))
						vpnType = TYPE_PPTP;
					else if(vpn.getType().equalsIgnoreCase("L2TPIPSec"))
						vpnType = TYPE_L2TP_IPSEC_PSK;
					else if(vpn.getType().equalsIgnoreCase("L2TP_IPSec_RSA"))
						vpnType = TYPE_L2TP_IPSEC_RSA;
					else if(vpn.getType().equalsIgnoreCase("IPSec_Xauth_PSK"))
						vpnType = TYPE_IPSEC_XAUTH_PSK;
					else if(vpn.getType().equalsIgnoreCase("IPSec_XAuth_RSA"))
						vpnType = TYPE_IPSEC_XAUTH_RSA;
					else if(vpn.getType().equalsIgnoreCase("IPSec_Hybrid_RSA"))
						vpnType = TYPE_IPSEC_HYBRID_RSA;
					else
						return status;
					
					if(service != null)
					{
						
						synchronized (service) 
						{
							AppLogger.debug(TAG, "vpn: "+vpn.getDisplayName()+"\n:"+vpn.getUserName()+"\n:"+"****"+"\n:"+vpn.getServerName()+"\n:"+vpn.isPPTPEncryptionEnable()+"\n:"+"****"+"\n:"+null+"\n:"+null+"\n:"+vpn.getIpsecIdentifier()+"\n:"+"****"+"\n:"+vpnType);
							service.deleteVPN(
								vpn.getDisplayName(), 
								vpn.getUserName(), 
								vpn.getUserPassword(), 
								vpn.getServerName(), 
								vpn.isPPTPEncryptionEnable(), 
								vpn.getL2TPSecret(),
								vpn.getPayloadCertFilename(),
								null, 
								vpn.getIpsecIdentifier(), 
								vpn.getIPSecPreSharedKey(), 
								vpnType,
								vpn.getSearchDomainsAsString());
						}
						
						status = true;
					}
					else
					{
						AppLogger.debug(TAG, "Service not available");
						
						if (pendingTasks == null) 
						{
							pendingTasks = new ArrayList<Pair<String, Object>>();
							
						}
						pendingTasks.add(new Pair<String, Object>(REMOVE_VPN, vpn));
						
						AppLogger.debug(TAG, "Pending Task size: " + pendingTasks.size());
						MainApplication.getInstance().broadcastToSelf(new Intent(BIND_SERVICE_ACTION));
						
					}
				}
				catch (RemoteException e) 
				{
					AppLogger.warn(TAG, "Failed to communicate with the service", e);
				} 
				catch(SecurityException eS)
				{			
					AppLogger.warn(TAG, "Failed to remove vpn", eS);
				}
				
				return status;
			}

		}.execute(vpn);
		
	}

	public static void addExchangeAccount(final ExchangeEmailAccount account)
	{
		AppLogger.debug(TAG, "Configuring Exchange account ["+ account.getEmailAddress() +"] to HTC Device");
		
		new AsyncTask<ExchangeEmailAccount, Integer, Boolean>() {
			
			@Override
            protected final Boolean doInBackground(ExchangeEmailAccount... param) {
				return runConfigureExchange(param);
			}
			
			@Override
	        protected final void onPostExecute(Boolean result) {
				boolean status = result;
				
				if (!status) 
				{
					AppLogger.error(TAG, "Exchange account configuration Failed");
				} 
				else 
				{
					AppLogger.error(TAG, "Exchange account configuration done successfully!!!");
				}
			}
			
			private Boolean runConfigureExchange( ExchangeEmailAccount... account) 
			{
				
				boolean status = false;
				
				if(service != null)
				{
					try 
					{
						synchronized (service) 
						{
							// status is the service's own result. It stays false on an exception
							// or when the request is queued.
							status = service.addEas(
									account[0].getAccountName(), 
									account[0].getEmailAddress(), 
									account[0].getServerAddress(),
									account[0].getEasDomain(),
									account[0].getEasUser(), 
									account[0].getServerPassword(), 
									account[0].isUseSSL());
						}
					}
					catch (RemoteException e) 
					{
						AppLogger.warn(TAG, "Failed to communicate with the service", e);
					} 
					catch(SecurityException eS)
					{			
						AppLogger.warn(TAG, "Failed to apply restrictions", eS);
					}

				}
				else
				{
					AppLogger.debug(TAG, "service not available");
					
					if (pendingTasks == null) 
					{
						pendingTasks = new ArrayList<Pair<String, Object>>();
						
					}
					pendingTasks.add(new Pair<String, Object>(CONFIGURE_EXCHANGE, account[0]));
					
					AppLogger.debug(TAG, "Pending Task size: " + pendingTasks.size());
					MainApplication.getInstance().broadcastToSelf(new Intent(BIND_SERVICE_ACTION));
				}
				
				return status;
			}

		}.execute(account);
		
	}
	
	public static void removeExchange(final String accountName)
	{
		AppLogger.debug(TAG, "Removing["+accountName+"] Exchange account from HTC Device");
		
		new AsyncTask<String, Integer, Boolean>(){
			
			@Override
			protected final Boolean doInBackground(String... params) 
			{
				return runRemoveExchange(params);
			}
			
			@Override
            protected final void onPostExecute(Boolean result) {
	            boolean status = result;

	            if (!status) {
	            	AppLogger.error(TAG, "Not Able to remove Exchange account");
	            } else {
	            	AppLogger.error(TAG, "Exchange account removed successfully!!!");
	            }
            }
			

			private Boolean runRemoveExchange(String... params) 
			{
				
				boolean status = false;
				
				if(service != null)
				{
					try 
					{
						synchronized (service) 
						{
							// status is the service's own result. It stays false on an exception
							// or when the request is queued.
							status = service.deleteEas(params[0]);
						}
					}
					catch (RemoteException e) 
					{
						AppLogger.warn(TAG, "Failed to communicate with the service", e);
					} 
					catch(SecurityException eS)
					{			
						AppLogger.warn(TAG, "Failed to apply restrictions", eS);
					}

				}
				else
				{
					AppLogger.debug(TAG, "Service not avaiable");
					
					if (pendingTasks == null) 
					{
						pendingTasks = new ArrayList<Pair<String, Object>>();
						
					}
					pendingTasks.add(new Pair<String, Object>(REMOVE_EXCHANGE, accountName));
					
					AppLogger.debug(TAG, "Pending Task size: " + pendingTasks.size());
					MainApplication.getInstance().broadcastToSelf(new Intent(BIND_SERVICE_ACTION));
		        	
				}
			
				return status;
			}
		}.execute(accountName);
		
	}

	/**
	 * Runs on the caller's thread without queuing; an absent service is only logged.
	 */
	public static void removeActiveAdmin()
	{
		if(service != null)
		{
			synchronized (service) 
			{
				try {
					service.removeActiveAdmin();
				}
				catch (RemoteException e) 
				{
					AppLogger.warn(TAG, "Failed to communicate with the service", e);
				} 
				catch(SecurityException eS)
				{			
					AppLogger.warn(TAG, "Failed to remove admin state", eS);
				}
			}
		}
		else
		{
			AppLogger.debug(TAG, "Service not available");
		}
	}
	
	/**
	 * Runs on the caller's thread. Returns null when the service is absent or the call fails.
	 */
	public static String getEdmVersion()
	{
		String edmVersion = null;
		if(service != null)
		{
			synchronized (service) 
			{
				try {
					edmVersion = service.getEDMVersion();
				}
				catch (RemoteException e) 
				{
					AppLogger.warn(TAG, "Failed to communicate with the service", e);
				} 
				catch(SecurityException eS)
				{			
					AppLogger.warn(TAG, "Failed to get edm version", eS);
				}
			}
		}
		else
		{
			AppLogger.debug(TAG, "Service not available");
		}
		
		return edmVersion;
	}
	
	/**
	 * Runs on the caller's thread. Returns false when the service is absent or the call fails.
	 */
	public static boolean activateAdmin()
	{
		boolean status = false;
		
		if(service != null)
		{
			synchronized (service) 
			{
				try {
					status = service.activateAdmin();
				}
				catch (RemoteException e) 
				{
					AppLogger.warn(TAG, "Failed to communicate with the service", e);
				} 
				catch(SecurityException eS)
				{			
					AppLogger.warn(TAG, "Failed to activate admin", eS);
				}
			}
		}
		else
		{
			AppLogger.debug(TAG, "Service not available");
		}
		return status;
		
	}
	
	
}

package com.fennovo.android.agent.handler;

import android.content.Context;
import android.content.Intent;
import android.net.ProxyInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.fennovo.android.agent.command.base.CommandContext;
import com.fennovo.android.agent.error.ErrorCatalog;
import com.fennovo.android.agent.error.ErrorInfo;
import com.fennovo.android.agent.error.PasscodeException;
import com.fennovo.android.agent.model.WIFINetworkPayload;
import com.fennovo.android.madp.logging.AppLogger;
import com.fennovo.communicator.message.WIFI;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class WifiProfileManager {
	private Context context;
	private static final String TAG = WifiProfileManager.class.getSimpleName();
	final String enterpriseFieldClassName = "android.net.wifi.WifiConfiguration$EnterpriseField";
	private static final String INT_EAP = "eap";
	private static final String INT_PASSWORD = "password";
	private static final String INT_ANONYMOUS_IDENTITY = "anonymous_identity";
	private static final String INT_IDENTITY = "identity";
	private static final String INT_CA_CERT = "ca_cert";
	private static final String INT_CLIENT_CERT = "client_cert";
	private static final String INT_PRIVATE_KEY = "private_key";
	private static final String INT_PHASE2 = "phase2";
	private CommandContext callback;

	public WifiProfileManager(Context context, CommandContext callback) {
		this.context = context.getApplicationContext();
		this.callback = callback;
	}

	public final void pushWifiProfile(WIFINetworkPayload wifiNetworkPayload) throws PasscodeException
	{

		if(wifiNetworkPayload == null ) {
			AppLogger.error(TAG, "Unable to push null wifi profile");
		}else
		{
			final WifiManager wm = (WifiManager)this.context.getSystemService("wifi");
			WifiConfiguration hotSpotNetConfig = null;
			String wifiSSID = wifiNetworkPayload.getStrSSID().trim();

			boolean isHiddenNetwork = wifiNetworkPayload.isHiddenNetwork();
			List<WifiConfiguration> currentWifiConfigurations = wm.getConfiguredNetworks();
			if(currentWifiConfigurations != null && currentWifiConfigurations.size() >= 0)
			{
				for(WifiConfiguration hotSpotNetConfiguration : currentWifiConfigurations)
				{
					if(hotSpotNetConfiguration.SSID != null && hotSpotNetConfiguration.SSID.equals("\"" + wifiSSID + "\""))
					{
						if(isHiddenNetwork || !hotSpotNetConfiguration.hiddenSSID)
						{
							// matching network is already configured on the device
							hotSpotNetConfig = hotSpotNetConfiguration;
							break;
						}
					}
				}
			}
			if(hotSpotNetConfig == null ) // network is not configured yet, create a new one
			{
				AppLogger.info(TAG, "[" + wifiNetworkPayload.getStrSSID() + "] not found on device");
				hotSpotNetConfig = new WifiConfiguration();
				hotSpotNetConfig.SSID = "\"" + wifiNetworkPayload.getStrSSID().trim() + "\"";

			}else 
			{
				AppLogger.info(TAG, "[" + wifiNetworkPayload.getStrSSID() + "] found on device");
				hotSpotNetConfig.hiddenSSID = wifiNetworkPayload.isHiddenNetwork();
			}

			if(wifiNetworkPayload.isAutoJoin()) {
				hotSpotNetConfig.status = WifiConfiguration.Status.ENABLED;
			}else {
				hotSpotNetConfig.status= WifiConfiguration.Status.DISABLED;
			}

			if("WEP".equalsIgnoreCase(wifiNetworkPayload.getEncryptionType()))
			{
				AppLogger.debug(TAG, "Encryption of WiFi is WEP");

				hotSpotNetConfig.wepKeys[0] = "\"" + wifiNetworkPayload.getPassword().trim() + "\"";
				hotSpotNetConfig.wepTxKeyIndex = 0;
				hotSpotNetConfig.priority = 40;
				hotSpotNetConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
				hotSpotNetConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
				hotSpotNetConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
				hotSpotNetConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
				hotSpotNetConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
				hotSpotNetConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
				hotSpotNetConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
				hotSpotNetConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
				hotSpotNetConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);

			}else if("WPA".equalsIgnoreCase(wifiNetworkPayload.getEncryptionType()))
			{
				AppLogger.debug(TAG, "Encryption of WiFi is WPA/WPA2");
				hotSpotNetConfig.preSharedKey = "\"" + wifiNetworkPayload.getPassword().trim() + "\"";
				hotSpotNetConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
				hotSpotNetConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
				hotSpotNetConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
				hotSpotNetConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
				hotSpotNetConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
				hotSpotNetConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
				hotSpotNetConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);

			}else if("WPA/WPA2 Enterprise".equalsIgnoreCase(wifiNetworkPayload.getEncryptionType()))
			{
				AppLogger.debug(TAG, "Encryption of WiFi is WPA/WPA2 EAP");
				final boolean useIdentityCertificate = StringUtils.isNotEmpty(wifiNetworkPayload.getIdentity_certificate());
				final boolean useRootCertificate = StringUtils.isNotEmpty(wifiNetworkPayload.getRoot_certificate());

				if(!useIdentityCertificate && !useRootCertificate )
				{
					configureEapNetwork(wifiNetworkPayload.getParcelable(), null);
				}else{
					final Intent installCertificate  = new Intent(this.context, InstallCertificateUI.class);
					installCertificate.putExtra("msg_type", "msg_wifi");
					installCertificate.putExtra("action_on_msg", "action_add");
					installCertificate.putExtra("payload_data", wifiNetworkPayload.getParcelable());
					installCertificate.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					this.context.startActivity(installCertificate);
				}
				return;

			}else if("Any".equalsIgnoreCase(wifiNetworkPayload.getEncryptionType()))
			{
				AppLogger.debug(TAG, "Encryption of WiFi is Personal");
				hotSpotNetConfig.wepKeys[0] = "\"" + wifiNetworkPayload.getPassword().trim() + "\"";
				hotSpotNetConfig.wepTxKeyIndex = 0;
				hotSpotNetConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
				hotSpotNetConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);

			} else if("NONE".equalsIgnoreCase(wifiNetworkPayload.getEncryptionType())) {
				AppLogger.debug(TAG, "Encryption of WiFi is None");
				hotSpotNetConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			}	

			if( !wifiNetworkPayload.getProxyType().equalsIgnoreCase("None") )
			{
				AppLogger.debug(TAG, "Wifi proxy type is not None. Setting proxy for WifiConfiguration");
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP )
				{
					try {		
						Class<?> ipConfigurationCls;

						String hostname =  wifiNetworkPayload.getProxyHostName();
						int port= wifiNetworkPayload.getProxyPort();
						String exclusionList= wifiNetworkPayload.getBypassProxy();

						ProxyInfo pp=  ProxyInfo.class.getConstructor(String.class,
								int.class, String.class).newInstance( hostname
										, port, exclusionList);

						ipConfigurationCls = Class.forName("android.net.IpConfiguration");
						Object ipConfig = ipConfigurationCls.newInstance();
						Method mHttpProxy;
						mHttpProxy = ipConfigurationCls.getDeclaredMethod("setHttpProxy", ProxyInfo.class);
						mHttpProxy.setAccessible(true);
						mHttpProxy.invoke(ipConfig, pp);

						Method mProxySettings;
						mProxySettings = ipConfigurationCls.getDeclaredMethod("getProxySettings");
						mProxySettings.setAccessible(true);

						Method testM;
						testM =  hotSpotNetConfig.getClass().getDeclaredMethod("setProxy", mProxySettings.invoke(ipConfig).getClass(), ProxyInfo.class);
						testM.setAccessible(true);

						setEnumFieldValue(ipConfig, "STATIC", "proxySettings");

						testM.invoke(hotSpotNetConfig, mProxySettings.invoke(ipConfig), pp);


					}catch (Exception e) {
						AppLogger.error(TAG, "Exception : " + e.getMessage(), e);
					}
				}else 
				{	
					Object linkProperties = null;

					try {
						linkProperties = hotSpotNetConfig.getClass().getField("linkProperties").get(hotSpotNetConfig);
						if (linkProperties == null) return;

						Class myClasses[] = null; // parameter types for setHttpProxy
						Method testM;

						Class proxyPropertiesCls;
						Object proxyProperties;

						Class linkPropertiesCls;

						proxyPropertiesCls = Class.forName("android.net.ProxyProperties");
						myClasses = new Class[1];
						myClasses[0]=proxyPropertiesCls;

						linkPropertiesCls = Class.forName("android.net.LinkProperties");
						testM = linkPropertiesCls.getDeclaredMethod("setHttpProxy", myClasses);
						testM.setAccessible(true);

						String hostname =  wifiNetworkPayload.getProxyHostName();
						int port= wifiNetworkPayload.getProxyPort();
						String exclusionList= wifiNetworkPayload.getBypassProxy();

						proxyProperties= proxyPropertiesCls.getConstructor(String.class,
								int.class, String.class).newInstance( hostname
										, port, exclusionList);

						testM.invoke(linkProperties,proxyProperties);

						setEnumFieldValue(hotSpotNetConfig, "STATIC", "proxySettings");

					}catch (ClassNotFoundException e) {
						AppLogger.error(TAG, "Class not found : " + e.getMessage(), e);
					}catch (Exception e) {
						AppLogger.error(TAG, "Exception : " + e.getMessage(), e);
					}

				}
			}else {
				AppLogger.debug(TAG, "Wifi proxy type is None");
			}

			wm.saveConfiguration();
			
			final int netID = wm.addNetwork(hotSpotNetConfig); 
			if(netID != -1) 
			{
				AppLogger.debug(TAG, wifiNetworkPayload.getStrSSID() + " Successfully configured WiFi, networkId is [" + netID + "]");
				if( wm.saveConfiguration())
				{
					AppLogger.debug(TAG, "Successfully saved configuration for [" + wifiNetworkPayload.getStrSSID() + "]");
				
					if(wifiNetworkPayload.isAutoJoin())
					{
						final boolean result = wm.enableNetwork(netID, false);

						if(result)
							AppLogger.debug(TAG, "Successfully enabled WiFi [" + wifiNetworkPayload.getStrSSID() + "]");
						else
							AppLogger.error(TAG, wifiNetworkPayload.getStrSSID() + " Enaled network, but other will be active Result [" + result + "]");
					}
				}else {
					final String errMsg  = "Failed to save WiFi configuration " +  wifiNetworkPayload.getStrSSID();			
					ErrorCatalog errorCatalog = ErrorCatalog.getInstance();
					ErrorInfo errorMsg = ErrorCatalog.appendMessage(errorCatalog.wifiInstallError, errMsg );
					throw new PasscodeException(errMsg, errorMsg);
				}
				
			}else {
				AppLogger.error(TAG, "Failed to configure WiFi [" + wifiNetworkPayload.getStrSSID() + "]");
				final String errMsg  = "Failed to configure " +  wifiNetworkPayload.getStrSSID();			
				ErrorCatalog errorCatalog = ErrorCatalog.getInstance();
				ErrorInfo errorMsg = ErrorCatalog.appendMessage(errorCatalog.wifiInstallError, errMsg );
				throw new PasscodeException(errMsg, errorMsg);
			}
		}
	}

	public final void removeNetworks(ArrayList<String> networkSSIDs) {
		if ( networkSSIDs != null && networkSSIDs.size()!= 0){
		final WifiManager wm = (WifiManager)this.context.getSystemService("wifi");
		List<WifiConfiguration> currentWifiConfigurations = wm.getConfiguredNetworks();
				
		for (String ssid : networkSSIDs)
		{
			if(currentWifiConfigurations != null)	
			for(WifiConfiguration config: currentWifiConfigurations) 
			{
				if (config.SSID != null && config.SSID.equals("\"" + ssid + "\""))
				{
					AppLogger.debug(TAG, "Removing WIFI " + ssid);
					boolean res = wm.removeNetwork(config.networkId); 
					AppLogger.debug(TAG, ssid + (res? " WIFI deleted. " : " WIFI did not deleted."));
				}
			}
		}
		wm.saveConfiguration();
		}else {
			AppLogger.info(TAG, "No Network SSIDs to remove");	
		}
	}

	public final void configureEapNetwork(WIFI wifi, String selectedAliasName)
	{
		final WifiManager wm = (WifiManager)context.getSystemService("wifi");
		int sdkInt = Build.VERSION.SDK_INT; 

		final String TYPE = wifi.getEnterprise_eap_type();
		AppLogger.debug(TAG, "EAP Type: " + wifi.getEnterprise_eap_type());

		String CLIENTCERT = "";
		String PRIVATEKEY = "";
		if(selectedAliasName != null)
		{
			CLIENTCERT = "keystore://" + selectedAliasName;
			PRIVATEKEY = "keystore://" + selectedAliasName;
		}

		
		String tempAnonIdentity = "";
		try {
			AppLogger.debug(TAG, "EAP Identity: " + wifi.getEnterprise_eap_anonumous_identity() );
			tempAnonIdentity = wifi.getEnterprise_eap_anonumous_identity();
		}catch(Exception e) {
			// ignore any exception and keep the anonymous identity as an empty string
			AppLogger.debug(TAG, "Annonumous Identity is not able to decrypt");
		}
		
		final String ANONYMOUSIDENTITY = tempAnonIdentity;


		final WifiConfiguration config;
		config = new WifiConfiguration();
		config.SSID = "\"" + wifi.getStrSSID() + "\"";
		config.priority = 40;
		config.hiddenSSID = wifi.isHiddenNetwork();

		config.allowedKeyManagement.clear();
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);

        config.allowedGroupCiphers.clear();
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);

        config.allowedPairwiseCiphers.clear();
        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);

        config.allowedProtocols.clear();
        config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);

		try {
			
			Class enterpriseFieldClass = null;
			Class[] arrayOfClassFiles = WifiConfiguration.class.getClasses();
			for (Class clazz: arrayOfClassFiles)
			{
				if (clazz.getName().equals(enterpriseFieldClassName))
				{
					enterpriseFieldClass = clazz;
					break;
				}
			}

			boolean enterpriseFieldClassNotFound = (enterpriseFieldClass == null);
			Field[] wcClassFields = WifiConfiguration.class.getFields();

			Field anonymousIdentityField = null;
			Field caCertField = null;
			Field clientCertField = null;
			Field eapField = null;
			Field identityField = null;
			Field passwordField = null;
			Field phase2Field = null;
			Field privateKeyField = null;

			for (Field field:  wcClassFields)
			{
				if (field.getName().equals(INT_ANONYMOUS_IDENTITY))
				{
					anonymousIdentityField = field;
				}
				else if (field.getName().equals(INT_CA_CERT))
				{
					caCertField = field;
				}
				else if (field.getName().equals(INT_CLIENT_CERT))
				{
					clientCertField = field;
				}
				else if (field.getName().equals(INT_EAP))
				{
					eapField = field;
				}
				else if (field.getName().equals(INT_IDENTITY))
				{
					identityField = field;
				}
				else if (field.getName().equals(INT_PASSWORD))
				{
					passwordField = field;
				}
				else if (field.getName().equals(INT_PHASE2))
				{
					phase2Field = field;
				}
				else if (field.getName().equals(INT_PRIVATE_KEY))
				{
					privateKeyField = field;
				}
			}

			Method m = null;

			if (!enterpriseFieldClassNotFound && eapField != null)
			{
				// all methods of the EnterpriseField class
				Method[] enterpriseFieldClassMethods = enterpriseFieldClass.getMethods();
				for (Method method : enterpriseFieldClassMethods)
				{
					// find the setValue method
					if (method.getName().trim().equals("setValue"))
					{
						m = method;
					}
				}
					// ============= Setting EAP and Phase 2 auth ===========
					m.invoke(eapField.get(config), TYPE);
					m.invoke(phase2Field.get(config), "");

					// ============= Setting Anonymous Identity =============
					m.invoke(anonymousIdentityField.get(config), ANONYMOUSIDENTITY);

					// ============== Setting Certificates ==================
					m.invoke(caCertField.get(config), "");
					m.invoke(privateKeyField.get(config), PRIVATEKEY);


					// ============== Setting username password =============
					AppLogger.debug(TAG, "EAP User: " + wifi.getEnterprise_eap_usr());
					m.invoke(identityField.get(config), wifi.getEnterprise_eap_usr());

					AppLogger.debug(TAG, "EAP PWD: ****");
					m.invoke(passwordField.get(config), wifi.getEnterprise_eap_pwd());

					m.invoke(clientCertField.get(config), CLIENTCERT);

			} else {
				// can not invoke method: from API 18 the EAP settings go into WifiEnterpriseConfig,
				// whose methods are numbered in the order PEAP, TLS, TTLS, PWD, SIM, AKA.
				AppLogger.debug(TAG, "can not invoke method");
				config.enterpriseConfig.setEapMethod(Arrays.asList("PEAP", "TLS", "TTLS", "PWD", "SIM", "AKA").indexOf(TYPE));
				config.enterpriseConfig.setAnonymousIdentity(ANONYMOUSIDENTITY);
				config.enterpriseConfig.setIdentity(wifi.getEnterprise_eap_usr());
				config.enterpriseConfig.setPassword(wifi.getEnterprise_eap_pwd());
			}

			Field adhocSSIDfield =  WifiConfiguration.class.getField("adhocSSID");
			Field frequencyfield = WifiConfiguration.class.getField("frequency");
			adhocSSIDfield.setBoolean(config, false);

			frequencyfield.setInt(config, 2462);


		} catch (Exception e) {
			AppLogger.error(TAG, "Error while configuring EAP: ", e);
		}


		wm.setWifiEnabled(true);

		int res = wm.addNetwork(config);
		AppLogger.debug("WifiPreference", "add Network returned " + res );

		final boolean enableResult = wm.enableNetwork(res, false);

		AppLogger.debug("WifiPreference", "enableNetwork returned " + enableResult);

		boolean d = wm.saveConfiguration();

		AppLogger.debug("WifiPreference", "Save configuration returned " + d);

		boolean t = wm.enableNetwork(res, true);
		AppLogger.debug("WifiPreference", "enableNetwork returned " + t);

	}
	@SuppressWarnings({"unchecked", "rawtypes"})
	private static void setEnumFieldValue(Object object,
			String enumFieldValue, String enumFieldName)
					throws SecurityException, NoSuchFieldException,
					IllegalArgumentException, IllegalAccessException {


		final Field field = object.getClass().getField(enumFieldName);
		final Object defValue = Enum.valueOf((Class) field.getType(), enumFieldValue);
		field.set(object, defValue);

	}


}

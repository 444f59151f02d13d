/*
 * Activity that takes a WIFI payload from its launching intent, extracts a certificate from the
 * payload's Base64 PKCS#12 identity data and hands it to the system KeyChain installer. When the
 * installer returns OK, the activity either runs another install round, if both identity and root
 * certificates were present, or configures the EAP network through WifiProfileManager with the
 * alias kept from the keystore and then finishes. A failure or cancellation also finishes the
 * activity.
 */
package com.fennovo.android.agent.handler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.security.KeyChain;
import android.util.Base64;

import com.fennovo.android.agent.FennoVoBaseActivity;
import com.fennovo.android.agent.R;
import com.fennovo.android.madp.logging.AppLogger;
import com.fennovo.communicator.message.WIFI;

import org.apache.commons.lang3.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

public class InstallCertificateUI extends FennoVoBaseActivity {
	private String alias;
	/**
	 * Set in onCreate when both certificates read back non-null; onActivityResult clears it after
	 * one extra install round, so the second RESULT_OK goes on to configure the network.
	 */
	private boolean bothCertsPresent;
	private static final String TAG = "InstallCertificateUI";
	final String enterpriseFieldClass = "android.net.wifi.WifiConfiguration$EnterpriseField";
	private WIFI payload;
	private static final String NO_CERT = "no_cert";
	private static final String ROOT_CERT = "root_cert";
	private static final String IDENTITY_CERT = "identity_cert";
	String actionOnMsg = null;
	String msgType = null;
	private static final int INSTALL_KEYCHAIN_CODE = 110;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alert_info);
		AppLogger.debug(TAG, "Got AN INTENT in InstallCertificate ");

		msgType = getIntent().getStringExtra("msg_type");
		AppLogger.debug(TAG, "msgType= " + msgType);
		// Without a msg_type extra nothing is read or installed, and the activity stays open
		// showing its layout.
		if (msgType != null) {
			payload = getIntent().getExtras().getParcelable("payload_data");
			if (getIntent().hasExtra("action_on_msg")) {
				actionOnMsg = getIntent().getExtras().getString("action_on_msg");
			}
			AppLogger.debug(TAG, "message action is " + actionOnMsg);
			if (payload != null) {
				boolean identiity = false;
				boolean root = false;
				// A getter that throws is logged and counted as absent, so a certificate that
				// fails to decode leaves bothCertsPresent false.
				try {
					if (payload.getIdentity_certificate() != null)
						identiity = true;
				} catch (Exception e) {
					AppLogger.error(TAG, "Not able to decrypt identity certificate", e);
				}

				try {
					if (payload.getRoot_certificate() != null)
						root = true;
				} catch (Exception e) {
					AppLogger.error(TAG, "Not able to decrypt root certificate", e);
				}

				bothCertsPresent = (identiity && root) ? true : false;

				if (bothCertsPresent) {
					payload.getEncryptionType();
					installCertificate();
				} else {
					installCertificate();
				}
			}
		}

	}

	@Override
	public void initComponents() {
	}

	@Override
	public void addListener() {
	}

	@SuppressLint("NewApi")
	private void installCertificate() {
		KeyStore p12 = null;
		X509Certificate cert = null;

		try {
			p12 = KeyStore.getInstance("pkcs12");
			// A wifi without WPAEnterprisePassword (EAP-TLS) opens the store with an empty password.
			char[] mypassword = StringUtils.defaultString(payload.getEnterprise_eap_pwd()).toCharArray();
			ByteArrayInputStream bis = null;

			if (payload.getIdentity_certificate() != null) {
				byte[] certBytes = Base64.decode(payload.getIdentity_certificate().toString(), Base64.DEFAULT);
				bis = new ByteArrayInputStream(certBytes);

			}

			// With no identity certificate the stream is null, and KeyStore.load(null, ...)
			// creates an empty store, so no alias is found, cert stays null and the activity
			// finishes below.
			p12.load(bis, mypassword);

			Enumeration e = p12.aliases();
			// Only the last alias is kept. Non-word characters are stripped from the kept alias:
			// "my-cert 1" becomes "mycert1".
			while (e.hasMoreElements()) {
				String storeAlias = (String) e.nextElement();
				// configureEapNetwork receives this stripped alias after a successful install,
				// while the raw storeAlias is still used for the certificate lookup.
				alias = storeAlias.replaceAll("\\W", "");
				AppLogger.debug(TAG, "Alias : " + alias);
				cert = (X509Certificate) p12.getCertificate(storeAlias);

			}

			if (cert != null && cert.getEncoded() != null) {
				Intent installIntent = KeyChain.createInstallIntent();
				// Only the certificate's encoded form is passed to the installer, under the fixed
				// name NewCertificates.p12, without the keystore's private key.
				installIntent.putExtra(KeyChain.EXTRA_CERTIFICATE, cert.getEncoded());
				installIntent.putExtra(KeyChain.EXTRA_NAME, "NewCertificates.p12");
				startActivityForResult(installIntent, INSTALL_KEYCHAIN_CODE);
			} else {
				AppLogger.debug(TAG, "Certificate not installed, finishing the activity!!!");
				finish();
			}

		} catch (KeyStoreException e) {
			// A keystore, certificate, algorithm or I/O failure is logged and ends the activity,
			// so no installer result follows.
			AppLogger.error(TAG, "KeyStore Error  : ", e);
			finish();
		} catch (CertificateException e) {
			AppLogger.error(TAG, "Error in certificate:", e);
			finish();
		} catch (NoSuchAlgorithmException e) {
			AppLogger.error(TAG, "No such a algorithm : ", e);
			finish();
		} catch (IOException e) {
			AppLogger.error(TAG, "Input out put Error:", e);
			finish();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == INSTALL_KEYCHAIN_CODE) {
			switch (resultCode) {
			case Activity.RESULT_OK:
				AppLogger.debug(TAG, "NewCertificates.p12: installed successfully on device!!!");
				AppLogger.debug(TAG, "Alias: " + alias);
				// installCertificate launches a new installer activity before the flag is cleared,
				// so the flag is already false when that result arrives.
				if (bothCertsPresent) {
					installCertificate();
					bothCertsPresent = false;
				} else {
					WifiProfileManager wifiMgr = new WifiProfileManager(InstallCertificateUI.this, null);
					wifiMgr.configureEapNetwork(payload, alias);

					finish();
				}
				break;
			case Activity.RESULT_CANCELED:
				AppLogger.debug(TAG, "Certificates.p12: installation canceled!!!");
				finish();
				break;
			}
		}
	}

}

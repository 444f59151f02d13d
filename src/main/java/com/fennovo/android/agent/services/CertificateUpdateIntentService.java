/*
 * Keeps a database record of the device's system CA certificates in step with the platform trust
 * store, and queues an upload describing each change. A start request reaches onHandleIntent,
 * which loads the stored rows and the key store. It then adds rows for unseen certificates or
 * deletes rows whose certificates have gone, collecting the aliases and encodings of those
 * changes. uploadCertificateDetails turns the collected changes into a key/value XML dictionary
 * and stores it as an upload message. buildCertificateName supplies the name under which rows are
 * matched, so both the insert path and the delete path depend on its exact output.
 */
package com.fennovo.android.agent.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Base64;
import android.util.Xml;

import com.fennovo.android.agent.MainApplication;
import com.fennovo.android.agent.database.DatabaseManager;
import com.fennovo.android.agent.error.MdmException;
import com.fennovo.android.agent.model.TrustCertificate;
import com.fennovo.android.agent.model.UploadMessage;
import com.fennovo.android.agent.utils.PrincipalNameParser;
import com.fennovo.android.madp.logging.AppLogger;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xmlpull.v1.XmlSerializer;

public class CertificateUpdateIntentService extends IntentService {
	private static final String TAG = CertificateUpdateIntentService.class
			.getSimpleName();

	// Common XML tag names for different Payload messages
	private static final String CERT_NAME = "CommonName";
	private static final String CERT_VERSION = "Version";
	private static final String CERT_SIGNATURE = "Data";
	private static final String CERT_VALID_FROM = "validFrom";
	private static final String CERT_VALID_TILL = "validTo";
	private static final String CERT_IDENTITY = "IsIdentity";
	/**
	 * Key of each uploaded entry's change status; its value is one of the status strings declared
	 * below.
	 */
	private static final String CERT_STATUS = "isAddedRemovedModified";
	/**
	 * CERTIFICATE_DATA is sent as the RequestType value, and CERTIFICATES_LIST is the key of the
	 * array that holds one dictionary per changed certificate.
	 */
	private static final String CERTIFICATE_DATA = "CertificateData";
	private static final String CERTIFICATES_LIST = "CertificateList";
	private static final String MESSAGE_TYPE = "CertificateDetails";
	// Certificate status modifications
	private static final String NEW_CERTIFICATE = "1";
	private static final String REMOVED_CERTIFICATE = "2";
	private static final String MODIFIED_CERTIFICATE = "3";

	private static final String ACTION_TRUST_CERTIFICATE_CHANGED = "com.fennovo.android.agent.services.action.trust_certificate_change";
	/**
	 * Used not as an action but as the key of the boolean extra that onHandleIntent reads into
	 * saveChanges.
	 */
	private static final String ACTION_TRUST_CERTIFICATE_SAVE = "com.fennovo.android.agent.services.action.trust_certificate_save";

	/**
	 * Set from each intent before the scan starts. It decides whether changes are collected and
	 * uploaded, while database inserts and deletes happen either way. IntentService handles one
	 * intent at a time on its worker thread, so the value read during a scan is the one that scan
	 * set.
	 */
	private boolean saveChanges = true;

	public CertificateUpdateIntentService() {
		super("CertificateUpdateIntentService");
	}

	/**
	 * Requests a certificate check that saves the details of changed
	 * certificates in the database and uploads them.
	 * 
	 * @param context
	 */
	public static void requestSaveCertificates(Context context) {
		Intent serviceIntent = new Intent(context,
				CertificateUpdateIntentService.class);
		serviceIntent
				.setAction(CertificateUpdateIntentService.ACTION_TRUST_CERTIFICATE_CHANGED);
		serviceIntent.putExtra(ACTION_TRUST_CERTIFICATE_SAVE, true);
		// startService only queues the intent; the scan runs later on the service's worker thread,
		// not on the caller's thread.
		context.startService(serviceIntent);
	}

	/**
	 * Requests a certificate check without setting the save flag; the
	 * service then saves changes by default.
	 * 
	 * @param context
	 */
	public static void requestCertificateCheck(Context context) {
		Intent serviceIntent = new Intent(context,
				CertificateUpdateIntentService.class);
		serviceIntent
				.setAction(CertificateUpdateIntentService.ACTION_TRUST_CERTIFICATE_CHANGED);
		context.startService(serviceIntent);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A null intent or any other action is ignored without a log entry.
		if (intent != null) {
			final String action = intent.getAction();
			if (ACTION_TRUST_CERTIFICATE_CHANGED.equals(action)) {
				// Certificate change detection has been initiated.
				// Update details of all the certificates in the database and
				// sync if required.
				saveChanges = intent.getBooleanExtra(ACTION_TRUST_CERTIFICATE_SAVE,
						true);
				{
					// The stored rows are read once, before the key store is opened, and are not
					// reread after the inserts or deletes made in this pass.
					DatabaseManager databaseManager = DatabaseManager.getInstance(MainApplication.getInstance());
					List<TrustCertificate> trustCerts = databaseManager
							.getAllTrustCertificates();
					// trustCertsToZip holds aliases of new certificates and trustCertsRemoved
					// holds the DER bytes of deleted rows; both fill only when saveChanges is
					// true. keystorecertificate collects names only in the branch for a shrunken
					// key store.
					List<String> trustCertsToZip = new ArrayList<String>();
					List<byte[]> trustCertsRemoved = new ArrayList<byte[]>();
					Set<String> keystorecertificate = new HashSet<String>();

					try {
						X509Certificate cert;
						String name;
						byte[] serialNumber;
						boolean isPresent = false;

						KeyStore keyStore;
						// From API 14 the platform store is opened by name with no stream or
						// password; older releases read the BKS file from the system path instead.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
							keyStore = KeyStore.getInstance("AndroidCAStore");
							keyStore.load(null, null);
						} else {
							keyStore = KeyStore.getInstance("BKS");
							keyStore.load(new FileInputStream(
									"/etc/security/cacerts.bks"),
									"changeit".toCharArray());
						}
						Enumeration<String> aliases = keyStore.aliases();
						AppLogger.debug(TAG,
								"manageTrustCertificate: certificate count db//"
										+ trustCerts.size() + " key size"
										+ keyStore.size());

						// Only the counts decide which comparison runs: with more key store
						// entries, unseen certificates are added; with fewer, vanished rows are
						// deleted; with equal counts neither branch runs, so no row changes and
						// nothing is uploaded. Example: 150 entries against 148 rows take this
						// branch, and each of the 150 aliases is checked against all 148 rows.
						if (keyStore.size() > trustCerts.size()) {
							while (aliases.hasMoreElements()) {
								String alias = aliases.nextElement();
								cert = (X509Certificate) keyStore
										.getCertificate(alias);
								PrincipalNameParser issuerData = new PrincipalNameParser(
										cert.getIssuerX500Principal());
								isPresent = false;
								// BigInteger.toByteArray gives the minimal two's-complement
								// big-endian bytes, and Arrays.equals compares them with the
								// stored serial by content.
								serialNumber = cert.getSerialNumber()
										.toByteArray();
								for (TrustCertificate trustCert : trustCerts) {
									name = trustCert.getCertificateName();
									// A row matches only when both the issuer-derived name and the
									// serial bytes are equal, so a certificate from the same
									// issuer with a different serial counts as new.
									if (name.equals(buildCertificateName(issuerData))
											&& Arrays.equals(serialNumber,
													trustCert.getSerialNumber())) {
										isPresent = true;
										break;
									}
								}
								// An unmatched certificate is inserted even when saveChanges is
								// false; only collecting its alias for upload depends on the flag.
								if (!isPresent) {
									if (saveChanges) {
										trustCertsToZip.add(alias);
									}
									try {
										TrustCertificate trustCert = new TrustCertificate();
										trustCert.setSerialNumber(serialNumber);
										trustCert
												.setIssuerName(issuerData
														.getValue("CN"));
										trustCert
												.setCertificateName(buildCertificateName(issuerData));
										trustCert.setEncodedCertificate(cert
												.getEncoded());
										// A failed insert is logged and the loop moves on to the
										// next alias, so one bad row does not stop the scan.
										try {
											databaseManager.databaseHelper
													.getTrustCertificateDao()
													.create(trustCert);
										} catch (SQLException e) {
											AppLogger.error(DatabaseManager.TAG,
													e.getMessage(), e);
										}
									} catch (Exception e) {
										AppLogger.error(TAG,
												"Failed to save certificate in database",
												e);
									}
								}
							}
						} else if (keyStore.size() < trustCerts.size()) {
							// This branch matches by name only. Every key store name goes into a
							// set, and any row whose name is missing from that set is deleted.
							// Serials are not compared here, so a row stays as long as some
							// certificate with the same issuer-derived name remains.
							while (aliases.hasMoreElements()) {
								String alias = aliases.nextElement();
								cert = (X509Certificate) keyStore
										.getCertificate(alias);
								PrincipalNameParser issuerData = new PrincipalNameParser(
										cert.getIssuerX500Principal());
								keystorecertificate.add(buildCertificateName(issuerData));
								AppLogger.debug(TAG,
										"manageTrustCertificate: keystore certificate name:"
												+ buildCertificateName(issuerData)
												+ "Serial Number:"
												+ cert.getSerialNumber());
							}
							for (TrustCertificate trustCert : trustCerts) {
								if (!keystorecertificate.contains(trustCert
										.getCertificateName())) {
									if (saveChanges) {
										// The stored DER encoding is kept because the key store no
										// longer has this certificate; uploadCertificateDetails
										// decodes these bytes again.
										trustCertsRemoved.add(trustCert
												.getEncodedCertificate());
									}
									try {
										try {
											databaseManager.databaseHelper
													.getTrustCertificateDao()
													.delete(trustCert);
										} catch (SQLException e) {
											AppLogger.error(DatabaseManager.TAG,
													e.getMessage(), e);
										}
									} catch (Exception e) {
										AppLogger.error(TAG,
												"Failed to save certificate in database",
												e);
									}

								}
							}
						}
						// The upload runs only when at least one list is non-empty. The lists fill
						// only while saveChanges is true, so the inner check repeats that
						// condition.
						if (trustCertsRemoved.size() > 0
								|| trustCertsToZip.size() > 0) {
							if (saveChanges) {
								try {
									AppLogger.debug(TAG,
											"size of removed certificate//"
													+ trustCertsRemoved.size());
									AppLogger.debug(TAG,
											"size of new certificate//"
													+ trustCertsToZip.size());

									// A failure while building or queueing the message is logged
									// here; the database changes made above stay in place.
									uploadCertificateDetails(trustCertsToZip,
											keyStore, trustCertsRemoved);
								} catch (MdmException e) {
									AppLogger.error(TAG,
											"Failed to fetch certificate list FennoVoBaseException",
											e);
								}
							}
						}
					} catch (KeyStoreException kse) {
						// Any key store, file or certificate failure ends the scan early, and
						// inserts or deletes already done are not rolled back.
						AppLogger.error(TAG,
								"Failed to fetch certificate list KeyStoreException",
								kse);
					} catch (IOException ioe) {
						AppLogger.error(TAG,
								"Failed to fetch certificate list IOException",
								ioe);
					} catch (CertificateException e1) {
						AppLogger.error(TAG,
								"Failed to fetch certificate list CertificateException",
								e1);
					} catch (NoSuchAlgorithmException e2) {
						AppLogger.error(TAG,
								"Failed to fetch certificate list NoSuchAlgorithmException",
								e2);
					}

				}
			}
		}
	}

	/**
	 * Serializes the details of new certificates, read from the key store,
	 * and of removed certificates, decoded from their stored encoding, and
	 * queues the result as an upload message.
	 * 
	 * @param newCertAliases
	 * @param keyStore
	 * @param removedCerts
	 * @throws com.fennovo.android.agent.error.MdmException
	 */
	private void uploadCertificateDetails(List<String> newCertAliases,
			KeyStore keyStore, List<byte[]> removedCerts)
			throws MdmException {
		// The output is a plist-style dictionary: Module and RequestType keys with string values,
		// then DeviceCertificateContent. That holds a dictionary whose CertificateList array gets
		// one dictionary per certificate, new ones first and removed ones after.
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		try {
			serializer.setOutput(writer);
			serializer.startTag("", "dict");
			serializer.startTag("", "key");
			serializer.text("Module");
			serializer.endTag("", "key");
			serializer.startTag("", "string");
			serializer.text("CertificateCompliance");
			serializer.endTag("", "string");
			serializer.startTag("", "key");
			serializer.text("RequestType");
			serializer.endTag("", "key");
			serializer.startTag("", "string");
			serializer.text(CERTIFICATE_DATA);
			serializer.endTag("", "string");
			serializer.startTag("", "key");
			serializer.text("DeviceCertificateContent");
			serializer.endTag("", "key");
			serializer.startTag("", "dict");
			{
				serializer.startTag("", "key");
				serializer.text(CERTIFICATES_LIST);
				serializer.endTag("", "key");
				serializer.startTag("", "array");
				{
					// New certificates, read from the key store
					for (String alias : newCertAliases) {
						try {
							X509Certificate cert = (X509Certificate) keyStore
									.getCertificate(alias);
							// The stored row name is built from the issuer, but the uploaded name
							// comes from the subject.
							PrincipalNameParser principalData = new PrincipalNameParser(
									cert.getSubjectX500Principal());

							serializer.startTag("", "dict");
							{
								serializer.startTag("", "key");
								serializer.text(CERT_NAME);
								serializer.endTag("", "key");
								serializer.startTag("", "string");
								// The first present attribute in the order CN, OU, O, C, L, ST,
								// STREET, EMAILADDRESS, UID becomes the name, with characters
								// outside printable ASCII 0x20 to 0x7E removed; for example, a CN
								// of "Café Root" is sent as "Caf Root".
								if (principalData.getValue("CN") != null) {
									serializer.text(principalData.getValue("CN")
											.replaceAll("[^\\x20-\\x7e]", ""));
								} else if (principalData.getValue("OU") != null) {
									serializer.text(principalData.getValue("OU")
											.replaceAll("[^\\x20-\\x7e]", ""));
								} else if (principalData.getValue("O") != null) {
									serializer.text(principalData.getValue("O")
											.replaceAll("[^\\x20-\\x7e]", ""));
								} else if (principalData.getValue("C") != null) {
									serializer.text(principalData.getValue("C")
											.replaceAll("[^\\x20-\\x7e]", ""));
								} else if (principalData.getValue("L") != null) {
									serializer.text(principalData.getValue("L")
											.replaceAll("[^\\x20-\\x7e]", ""));
								} else if (principalData.getValue("ST") != null) {
									serializer.text(principalData.getValue("ST")
											.replaceAll("[^\\x20-\\x7e]", ""));
								} else if (principalData.getValue("STREET") != null) {
									serializer.text(principalData.getValue(
											"STREET").replaceAll("[^\\x20-\\x7e]",
											""));
								} else if (principalData.getValue("EMAILADDRESS") != null) {
									serializer
											.text(principalData.getValue(
													"EMAILADDRESS").replaceAll(
													"[^\\x20-\\x7e]", ""));
								} else if (principalData.getValue("UID") != null) {
									serializer.text(principalData.getValue("UID")
											.replaceAll("[^\\x20-\\x7e]", ""));
								} else {
									serializer.text("");
									AppLogger.debug(TAG,
											"Certificate Name: is empty");
								}
								serializer.endTag("", "string");

								serializer.startTag("", "key");
								serializer.text(CERT_VERSION);
								serializer.endTag("", "key");
								serializer.startTag("", "string");
								// getVersion gives the X.509 version number, for example 3 for a
								// v3 certificate.
								serializer.text(String.valueOf(cert.getVersion()));
								serializer.endTag("", "string");

								serializer.startTag("", "key");
								serializer.text(CERT_SIGNATURE);
								serializer.endTag("", "key");
								serializer.startTag("", "string");
								// Base64.DEFAULT inserts line breaks into the encoded DER, so this
								// value spans several lines.
								serializer.text(new String(Base64.encode(
										cert.getEncoded(), Base64.DEFAULT)));
								serializer.endTag("", "string");

								serializer.startTag("", "key");
								serializer.text(CERT_VALID_FROM);
								serializer.endTag("", "key");
								serializer.startTag("", "string");
								// Milliseconds since the epoch are divided by 1000 with integer
								// division, so 1500999 ms becomes 1500 s.
								serializer.text(String.valueOf((cert.getNotBefore()
										.getTime()) / 1000));
								serializer.endTag("", "string");

								serializer.startTag("", "key");
								serializer.text(CERT_VALID_TILL);
								serializer.endTag("", "key");
								serializer.startTag("", "string");
								serializer.text(String.valueOf((cert.getNotAfter()
										.getTime()) / 1000));
								serializer.endTag("", "string");

								serializer.startTag("", "key");
								serializer.text(CERT_IDENTITY);
								serializer.endTag("", "key");
								// IsIdentity is written as an empty true or false element rather
								// than as a string, chosen only by whether the certificate has a
								// public key.
								if (cert.getPublicKey() != null) {
									serializer.startTag("", "true");
									serializer.endTag("", "true");
								} else {
									serializer.startTag("", "false");
									serializer.endTag("", "false");
								}

								serializer.startTag("", "key");
								serializer.text(CERT_STATUS);
								serializer.endTag("", "key");
								serializer.startTag("", "string");
								serializer.text(NEW_CERTIFICATE);
								serializer.endTag("", "string");

							}
							serializer.endTag("", "dict");

						} catch (IOException ioe) {
							AppLogger.error(TAG,
									"Failed to fetch certificate list IOException",
									ioe);
							// Any failure on one certificate aborts the whole message by throwing,
							// so nothing is queued and the caller only logs it.
							throw new MdmException(
									"Failed to fetch certificate list IOException",
									ioe);
						} catch (CertificateEncodingException e) {
							AppLogger.error(TAG,
									"Failed to fetch certificate list CertificateEncodingException",
									e);
							throw new MdmException(
									"Failed to fetch certificate list CertificateEncodingException",
									e);
						} catch (KeyStoreException e) {
							AppLogger.error(TAG,
									"Failed to fetch certificate list KeyStoreException",
									e);
							throw new MdmException(
									"Failed to fetch certificate list CertificateEncodingException",
									e);
						}
					}
					// Removed certificates, decoded from their stored encoding
					for (byte[] encodedTrustCert : removedCerts) {
						ByteArrayInputStream bais = new ByteArrayInputStream(
								encodedTrustCert);
						X509Certificate cert;
						try {
							// CertificateFactory throws CertificateException for bytes that are
							// not a valid X.509 certificate, and that ends the whole upload.
							cert = (X509Certificate) CertificateFactory
									.getInstance("X.509").generateCertificate(
											bais);
							PrincipalNameParser principalData = new PrincipalNameParser(
									cert.getSubjectX500Principal());

							serializer.startTag("", "dict");
							{
								serializer.startTag("", "key");
								serializer.text(CERT_NAME);
								serializer.endTag("", "key");
								serializer.startTag("", "string");
								if (principalData.getValue("CN") != null) {
									serializer.text(principalData.getValue(
											"CN").replaceAll("[^\\x20-\\x7e]",
											""));
								} else if (principalData.getValue("OU") != null) {
									serializer.text(principalData.getValue(
											"OU").replaceAll("[^\\x20-\\x7e]",
											""));
								} else if (principalData.getValue("O") != null) {
									serializer.text(principalData.getValue("O")
											.replaceAll("[^\\x20-\\x7e]", ""));
								} else if (principalData.getValue("C") != null) {
									serializer.text(principalData.getValue("C")
											.replaceAll("[^\\x20-\\x7e]", ""));
								} else if (principalData.getValue("L") != null) {
									serializer.text(principalData.getValue("L")
											.replaceAll("[^\\x20-\\x7e]", ""));
								} else if (principalData.getValue("ST") != null) {
									serializer.text(principalData.getValue(
											"ST").replaceAll("[^\\x20-\\x7e]",
											""));
								} else if (principalData.getValue("STREET") != null) {
									serializer
											.text(principalData.getValue(
													"STREET").replaceAll(
													"[^\\x20-\\x7e]", ""));
								} else if (principalData
										.getValue("EMAILADDRESS") != null) {
									serializer.text(principalData.getValue(
											"EMAILADDRESS").replaceAll(
											"[^\\x20-\\x7e]", ""));
								} else if (principalData.getValue("UID") != null) {
									serializer.text(principalData.getValue(
											"UID").replaceAll("[^\\x20-\\x7e]",
											""));
								} else {
									serializer.text("");
									AppLogger.debug(TAG,
											"Certificate Name: is empty");
								}
								serializer.endTag("", "string");

								serializer.startTag("", "key");
								serializer.text(CERT_VERSION);
								serializer.endTag("", "key");
								serializer.startTag("", "string");
								serializer.text(String.valueOf(cert
										.getVersion()));
								serializer.endTag("", "string");

								serializer.startTag("", "key");
								serializer.text(CERT_SIGNATURE);
								serializer.endTag("", "key");
								serializer.startTag("", "string");
								serializer.text(new String(Base64.encode(
										cert.getEncoded(), Base64.DEFAULT)));
								serializer.endTag("", "string");

								serializer.startTag("", "key");
								serializer.text(CERT_VALID_FROM);
								serializer.endTag("", "key");
								serializer.startTag("", "string");
								serializer
										.text(String.valueOf((cert
												.getNotBefore().getTime()) / 1000));
								serializer.endTag("", "string");

								serializer.startTag("", "key");
								serializer.text(CERT_VALID_TILL);
								serializer.endTag("", "key");
								serializer.startTag("", "string");
								serializer
										.text(String.valueOf((cert
												.getNotAfter().getTime()) / 1000));
								serializer.endTag("", "string");

								serializer.startTag("", "key");
								serializer.text(CERT_IDENTITY);
								serializer.endTag("", "key");
								if (cert.getPublicKey() != null) {
									serializer.startTag("", "true");
									serializer.endTag("", "true");
								} else {
									serializer.startTag("", "false");
									serializer.endTag("", "false");
								}

								serializer.startTag("", "key");
								serializer.text(CERT_STATUS);
								serializer.endTag("", "key");
								serializer.startTag("", "string");
								serializer.text(REMOVED_CERTIFICATE);
								serializer.endTag("", "string");
							}
							serializer.endTag("", "dict");

						} catch (CertificateException e) {
							AppLogger.error(TAG,
									"Failed to create certificate list CertificateException",
									e);
							throw new MdmException(
									"Failed to create certificate list IOException",
									e);
						} catch (IOException ioe) {
							AppLogger.error(TAG,
									"Failed to fetch certificate list IOException",
									ioe);
							throw new MdmException(
									"Failed to fetch certificate list IOException",
									ioe);
						}
					}
				}
				serializer.endTag("", "array");
			}
			serializer.endTag("", "dict");
			serializer.endTag("", "dict");
			// The message is built fully in memory and queued only after all tags are closed, so
			// an earlier failure leaves no partial message.
			serializer.endDocument();

			// The queued row carries the module name, the CertificateDetails message type and the
			// XML text.
			UploadMessage trustCertMsg = new UploadMessage(
					"DeviceCertificateModule",
					MESSAGE_TYPE, writer.toString());

			DatabaseManager.getInstance(this).insertUploadMessage(trustCertMsg);
		} catch (IOException e) {
			AppLogger.error(TAG, "Failed to fetch certificate list IOException",
					e);
			throw new MdmException(
					"Failed to fetch certificate list IOException", e);
		}

	}

	/**
	 * Method to return certificate name
	 * 
	 * @param certificate
	 *            data of which is used to create certificate name.
	 */
	private static String buildCertificateName(final PrincipalNameParser certificate) {
		// Every present attribute is appended in the fixed order CN, OU, O, C, L, ST, STREET,
		// EMAILADDRESS, UID, each stripped of characters outside printable ASCII and joined with
		// no separator. Absent attributes are skipped, and when none are present the result is an
		// empty string. Example: CN "Root A", O "Org B" and C "GB" give "Root AOrg BGB". Rows are
		// matched by this exact string, so changing the order or the filtering would make stored
		// rows look removed or new.
		final StringBuilder certificateName = new StringBuilder();

		if (null != certificate.getValue("CN")) {
			certificateName.append(certificate.getValue("CN").replaceAll(
					"[^\\x20-\\x7e]", ""));

		}

		if (null != certificate.getValue("OU")) {
			certificateName.append(certificate.getValue("OU").replaceAll(
					"[^\\x20-\\x7e]", ""));
		}
		if (null != certificate.getValue("O")) {
			certificateName.append(certificate.getValue("O").replaceAll(
					"[^\\x20-\\x7e]", ""));
		}
		if (null != certificate.getValue("C")) {
			certificateName.append(certificate.getValue("C").replaceAll(
					"[^\\x20-\\x7e]", ""));
		}
		if (null != certificate.getValue("L")) {
			certificateName.append(certificate.getValue("L").replaceAll(
					"[^\\x20-\\x7e]", ""));
		}
		if (null != certificate.getValue("ST")) {
			certificateName.append(certificate.getValue("ST").replaceAll(
					"[^\\x20-\\x7e]", ""));
		}
		if (null != certificate.getValue("STREET")) {
			certificateName.append(certificate.getValue("STREET").replaceAll(
					"[^\\x20-\\x7e]", ""));
		}
		if (null != certificate.getValue("EMAILADDRESS")) {
			certificateName.append(certificate.getValue("EMAILADDRESS")
					.replaceAll("[^\\x20-\\x7e]", ""));
		}
		if (null != certificate.getValue("UID")) {
			certificateName.append(certificate.getValue("UID").replaceAll(
					"[^\\x20-\\x7e]", ""));
		}
		return certificateName.toString();
	}

}

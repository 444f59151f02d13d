package com.fennovo.android.agent.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A CA certificate seen in the device's trust store, kept so that later runs can tell which
 * certificates were added or removed.
 */
@DatabaseTable(tableName = "trust_certificate")
public class TrustCertificate {

	@DatabaseField(columnName = "id", generatedId = true)
	private int id;

	/**
	 * BigInteger.toByteArray of the certificate's serial number.
	 */
	@DatabaseField(columnName = "serial_number", dataType = DataType.BYTE_ARRAY)
	private byte[] serialNumber;

	@DatabaseField(columnName = "certificate_name")
	private String certificateName;

	@DatabaseField(columnName = "issuer_name")
	private String issuerName;

	@DatabaseField(columnName = "encoded_certificate", dataType = DataType.BYTE_ARRAY)
	private byte[] encodedCertificate;

	public byte[] getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(byte[] serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getCertificateName() {
		return certificateName;
	}

	public void setCertificateName(String certificateName) {
		this.certificateName = certificateName;
	}

	public void setIssuerName(String issuerName) {
		this.issuerName = issuerName;
	}

	public byte[] getEncodedCertificate() {
		return encodedCertificate;
	}

	public void setEncodedCertificate(byte[] encodedCertificate) {
		this.encodedCertificate = encodedCertificate;
	}
}

/*
 * Describes how a file was encrypted: its Base64 key, an optional Base64 IV, the cipher mode and
 * the count of pad bytes in the last block. It travels through an Android Parcel as the key,
 * padding, mode ordinal and, only for CBC, the IV.
 */
package com.fennovo.android.madp.dlpsdk.encrypt.model;

import android.os.Parcel;
import android.os.Parcelable;

public class EncryptionInfo implements Parcelable {
	public static final int AES_BLOCK_SIZE = 16;
	public final String encodedKey;
	public final CipherMode mode;
	private final String encodedIv;
	private int padding;

	public static final Parcelable.Creator<EncryptionInfo> CREATOR = new Parcelable.Creator() {
		public final Object createFromParcel(final Parcel in) {
			return new EncryptionInfo(in);
		}

		public final Object[] newArray(final int size) {
			return new EncryptionInfo[size];
		}
	};

	public EncryptionInfo(final String encodedKey, final int padding, final CipherMode mode, final String encodedIv) {
		this.encodedKey = encodedKey;
		this.padding = padding;
		this.mode = mode;
		this.encodedIv = encodedIv;
	}

	/**
	 * Reads fields in the same order writeToParcel writes them. For modes other than CBC no IV
	 * string is read and encodedIv becomes empty.
	 */
	private EncryptionInfo(final Parcel in) {
		this.encodedKey = in.readString();
		this.padding = in.readInt();
		// Uses the ordinal, not the code field, so reordering the enum constants would change how
		// existing parcels decode.
		this.mode = CipherMode.values()[in.readInt()];
		if (this.mode == CipherMode.AES_256_CBC_PCKS7) {
			this.encodedIv = in.readString();
		} else {
			this.encodedIv = "";
		}
	}

	public final boolean usesEcbMode() {
		return this.mode == CipherMode.AES_256_ECB_PKCS5 || this.mode == CipherMode.AES_128_ECB_PKCS5;
	}

	public final String getIv() {
		// Maps a null IV to an empty string, so callers that Base64-decode it get a string.
		return (this.encodedIv != null) ? this.encodedIv : "";
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(final Parcel parcel, final int flags) {
		parcel.writeString(this.encodedKey);
		parcel.writeInt(this.padding);
		parcel.writeInt(this.mode.ordinal());
		if (this.mode == CipherMode.AES_256_CBC_PCKS7) {
			parcel.writeString(this.encodedIv);
		}
	}

	public enum CipherMode {
		AES_256_ECB_PKCS5("AES_256_ECB_PKCS5", 0), AES_256_CBC_PCKS7("AES_256_CBC_PCKS7", 1), AES_128_ECB_PKCS5(
				"AES_128_ECB_PKCS5", 2);
		public final String label;
		public final int code;

		CipherMode(final String label, final int code) {
			this.label = label;
			this.code = code;
		}
	}
}

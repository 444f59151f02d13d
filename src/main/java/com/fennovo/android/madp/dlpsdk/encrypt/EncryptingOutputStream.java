/*
 * Encrypts data as it is written and passes AES ciphertext to a wrapped stream one 16-byte block
 * at a time. write adds input to the padder's buffer, encrypts each whole block there in ECB or
 * CBC mode as info says, sends the result to sink and keeps only the partial tail buffered. finish
 * pads that tail to a full block, writes its ciphertext and closes sink. When persistInfo is set,
 * it then stores the pad count with the key data through KeyStoreHolder.
 */
package com.fennovo.android.madp.dlpsdk.encrypt;

import android.util.Base64;

import com.fennovo.android.madp.dlpsdk.encrypt.keystore.KeyStoreHolder;
import com.fennovo.android.madp.dlpsdk.encrypt.model.EncryptionInfo;
import com.fennovo.android.madp.logging.AppLogger;
import com.fennovo.crypto.AesCbcCipher;
import com.fennovo.crypto.AesEcbCipher;

import java.io.IOException;
import java.io.OutputStream;

public class EncryptingOutputStream extends OutputStream {
	private static final String TAG = EncryptingOutputStream.class.toString();
	private final ByteQueue encryptedBuffer;
	private OutputStream sink;
	private final BlockPadder padder;
	private boolean encrypting;
	private byte[] key;
	private byte[] iv;
	private byte[] block;
	private EncryptionInfo info;
	private boolean persistInfo;
	private String fileName;
	private int downloadId;

	public EncryptingOutputStream(OutputStream stream, String fileName, int id, EncryptionInfo info) {
		this.persistInfo = true;
		this.block = new byte[EncryptionInfo.AES_BLOCK_SIZE];
		this.encrypting = true;
		this.padder = new BlockPadder();
		this.encryptedBuffer = new ByteQueue();
		this.fileName = fileName;
		this.downloadId = id;
		this.sink = stream;
		this.info = info;
		this.key = Base64.decode(info.encodedKey, Base64.DEFAULT);
		// The IV array is this stream's own decoded copy. CBC writes overwrite it with each
		// ciphertext block, so chaining carries across write calls and into the final padded
		// block.
		this.iv = Base64.decode(info.getIv(), Base64.DEFAULT);
	}

	public void close() throws IOException {
		finish(true);
	}

	public final void finish(final boolean clearBuffer) throws IOException {
		if (this.encrypting) {
			final byte[] padBuf = this.padder.pad();
			if (clearBuffer) {
				if (info.usesEcbMode()) {
					AesEcbCipher.encryptEcb(padBuf, this.key, this.block);
				} else {
					AesCbcCipher.encrypt(padBuf, this.key, this.iv, this.block);
				}
				this.sink.write(this.block, 0, this.padder.blockSize);
			}
			this.sink.flush();
			this.sink.close();
			// Records how many pad bytes the last block holds: after 37 bytes are written, write
			// encrypts 32 and 5 stay buffered, so pad fills 11 bytes with the value 11.
			this.info = new EncryptionInfo(this.info.encodedKey, this.padder.padValue, this.info.mode,
					this.info.getIv());

			if (persistInfo) {
				KeyStoreHolder.keyStoreDao.insertEncryptionInfo(this.downloadId, this.fileName, this.info);
			}
		} else {
			this.sink.write(this.padder.pad(), 0, this.padder.blockSize);
			this.sink.flush();
			this.sink.close();
		}
	}

	public void write(final int b) throws IOException {
		this.write(new byte[] { (byte) b }, 0, 1);
	}

	public void write(final byte[] b) throws IOException {
		this.write(b, 0, b.length);
	}

	public void write(final byte[] b, final int off, final int len) throws IOException {
		this.padder.buffer.write(b, off, len);
		int index = 0;
		int toEncrypt = this.padder.buffer.size();
		try {
			// Both checks stop at the last whole block: with 5 bytes left from before and 30 new,
			// the loop encrypts offsets 0 and 16 and leaves 3 bytes.
			while (toEncrypt >= this.padder.blockSize && index + this.padder.blockSize <= this.padder.buffer.size()) {
				if (this.encrypting) {
					if (info.usesEcbMode()) {
						AesEcbCipher.encryptEcb(this.padder.buffer.getBuffer(), index, this.padder.blockSize,
								this.key, this.block);
						this.encryptedBuffer.write(this.block);
					} else {
						AesCbcCipher.encryptCbc(this.padder.buffer.getBuffer(), index, this.padder.blockSize,
								this.key, this.iv, this.block);
						System.arraycopy(this.block, 0, this.iv, 0, this.block.length);
						this.encryptedBuffer.write(this.block);
					}
				} else {
					this.encryptedBuffer.write(this.padder.buffer.getBuffer(), index, this.padder.blockSize);
				}
				toEncrypt -= this.padder.blockSize;
				index += this.padder.blockSize;
			}
			this.sink.write(this.encryptedBuffer.getBuffer(), 0, this.encryptedBuffer.size());
			this.encryptedBuffer.reset();
			if (index != 0) {
				this.padder.buffer.discard(index);
			}
		} catch (Exception e) {
			AppLogger.error(TAG, "Error while writing encrypted data.", e);
			this.encryptedBuffer.reset();
			this.padder.buffer.discard(index);
			throw e;
		}
	}
}

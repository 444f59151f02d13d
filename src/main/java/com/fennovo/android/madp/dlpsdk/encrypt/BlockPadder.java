package com.fennovo.android.madp.dlpsdk.encrypt;

public final class BlockPadder {

	int padValue;

	int blockSize = 16;

	ByteQueue buffer = new ByteQueue();

	/**
	 * Returns the buffered remainder filled up to a full block with the pad
	 * value, or a whole block of padding when nothing is buffered.
	 */
	public final byte[] pad() {
		final int padValue;
		final int bufLen = buffer.size();
		byte[] padding;
		int i;
		if (bufLen == 0) {
			this.padValue = blockSize;
			padValue = this.padValue;
			padding = new byte[blockSize];
			for (i = 0; i < padValue; i++) {
				padding[i] = (byte) padValue;
			}
		} else {
			padding = new byte[blockSize];
			for (i = 0; i < bufLen; i++) {
				padding[i] = buffer.getBuffer()[i];
			}
			buffer.reset();
			this.padValue = blockSize - bufLen;
			padValue = this.padValue;
			for (i = bufLen; i < blockSize; i++) {
				padding[i] = (byte) padValue;
			}
		}
		return padding;
	}
}

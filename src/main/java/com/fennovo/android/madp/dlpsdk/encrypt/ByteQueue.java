package com.fennovo.android.madp.dlpsdk.encrypt;

import java.io.ByteArrayOutputStream;

public final class ByteQueue extends ByteArrayOutputStream {
	public final synchronized byte[] getBuffer() {
		return this.buf;
	}

	/** Drops the first {@code max} bytes and moves the rest to the front. */
	public final synchronized void discard(final int max) {
		if (max == 0) {
			return;
		}

		for (int i = max; i < this.count; i++) {
			this.buf[i - max] = this.buf[i];
		}

		this.count -= max;
	}
}

/*
 * Reuses StringBuilders through a synchronized stack of at most 100 entries. acquire pops one or
 * creates a new one when empty; release clears it and pushes it if there is room, otherwise drops
 * it.
 */
package com.fennovo.android.madp.logging;

public final class StringBuilderPool {

	private static final int MAX_OBJECT_SIZE = 5000;

	/**
	 * It will hold until 100 StringBuilder objects after that it will allocate new.
	 */
	private StringBuilder[] pool;
	private int topIndex = -1;
	private final int maxIndex;

	public StringBuilderPool() {
		maxIndex = 99;
		pool = new StringBuilder[maxIndex + 1];
	}

	public synchronized StringBuilder acquire() {
		StringBuilder lb;
		if (topIndex == -1) {
			lb = new StringBuilder();
		} else {
			lb = pool[topIndex];

			--topIndex;
		}
		return lb;
	}

	public synchronized void release(StringBuilder sb) {
		if (sb != null) {
			sb.setLength(0);
			if (topIndex < maxIndex) {
				++topIndex;
				pool[topIndex] = sb;

				// After setLength(0), trimToSize shrinks builders over 5000 chars so large
				// capacities aren't kept.
				if (sb.capacity() > MAX_OBJECT_SIZE) {
					sb.trimToSize();
				}
			}
		}
	}
}

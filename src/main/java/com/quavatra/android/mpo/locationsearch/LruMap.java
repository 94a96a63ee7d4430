package com.quavatra.android.mpo.locationsearch;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * This map is similar to a least recently used cache. By default the map is unlimited in size, but the maximum
 * number of entries can be set via {@link #setMaxSize(int)}. As soon as this maximum number is exceeded the first
 * inserted entry is automatically removed.
 */
public class LruMap<K, V> extends LinkedHashMap<K, V> {
	/**
	 * A size limit only takes effect on the next insert, because eviction runs inside put.
	 */
	private int maxSize = Integer.MAX_VALUE;

	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		// True once one entry over the limit, so with maxSize 3 the fourth put removes the eldest
		// entry.
		return size() > maxSize;
	}

}

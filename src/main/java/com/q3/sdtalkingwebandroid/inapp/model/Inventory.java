/*
 * Keeps the owned product ids in a set for membership checks; duplicates collapse, and lookups are
 * exact and case-sensitive.
 */
package com.q3.sdtalkingwebandroid.inapp.model;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * The product ids the store reports as owned.
 */
public class Inventory {

	private final Set<String> mOwned = new HashSet<String>();

	public Inventory(Collection<String> ownedProductIds) {
		mOwned.addAll(ownedProductIds);
	}

	public boolean hasPurchase(String productId) {
		return mOwned.contains(productId);
	}
}

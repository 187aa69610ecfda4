package com.q3.sdtalkingwebandroid.inapp.model;

/**
 * A purchase the store confirmed, named by its product id.
 */
public class Purchase {

	final String mProductId;

	public Purchase(String productId) {
		mProductId = productId;
	}
}

/*
 * STAND-IN for the app store's billing service contract, which cannot be had here: what the app
 * asks the store once it is bound to it. StoreBillingService answers it in this project's runs.
 */
package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

import java.util.List;

public interface StoreBilling extends IInterface {

	String DESCRIPTOR = "com.android.vending.billing.StoreBilling";

	/** Response code of a request that went through. */
	int RESULT_OK = 0;
	/** Response code of a purchase the store did not complete. */
	int RESULT_DECLINED = 6;

	/** Extras of getBuyIntent's answer and of the purchase screen's result. */
	String RESPONSE_CODE = "RESPONSE_CODE";
	String BUY_INTENT = "BUY_INTENT";
	String PRODUCT_ID = "PRODUCT_ID";

	int isBillingSupported(String packageName);

	/** @return the ids of the products this package owns */
	List<String> getOwnedProducts(String packageName);

	/** @return RESPONSE_CODE, and with RESULT_OK the BUY_INTENT that opens the store's purchase screen */
	Bundle getBuyIntent(String packageName, String productId);

	/** @return the store behind a binder from bindService, or null when it is none */
	static StoreBilling asInterface(IBinder binder) {
		IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
		return local instanceof StoreBilling ? (StoreBilling) local : null;
	}
}

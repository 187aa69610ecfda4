/*
 * STAND-IN for the app store's billing service, which cannot be had here. It answers unpaid: no
 * product is owned and a purchase does not go through. Only a test's own call to markBought makes
 * a product owned. Under Robolectric the device's part registers it as the binder bound for the
 * store's billing intent.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StoreBillingService extends Binder implements StoreBilling {

	private static final Set<String> sBought = new HashSet<String>();

	public StoreBillingService() {
		attachInterface(this, DESCRIPTOR);
	}

	/** For tests only: the store now reports the product as owned. */
	public static synchronized void markBought(String productId) {
		sBought.add(productId);
	}

	public static synchronized void reset() {
		sBought.clear();
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public int isBillingSupported(String packageName) {
		return RESULT_OK;
	}

	@Override
	public List<String> getOwnedProducts(String packageName) {
		synchronized (StoreBillingService.class) {
			return new ArrayList<String>(sBought);
		}
	}

	@Override
	public Bundle getBuyIntent(String packageName, String productId) {
		Bundle answer = new Bundle();
		answer.putInt(RESPONSE_CODE, RESULT_DECLINED);
		return answer;
	}
}

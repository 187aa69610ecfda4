/*
 * One callback for each billing step, each given that step's result; the inventory or purchase
 * argument is null when the step failed.
 */
package com.q3.sdtalkingwebandroid.inapp.manager;

import com.q3.sdtalkingwebandroid.inapp.model.IAPServiceResult;
import com.q3.sdtalkingwebandroid.inapp.model.Inventory;
import com.q3.sdtalkingwebandroid.inapp.model.Purchase;

/**
 * Receives the outcome of each IAPServiceManager step.
 */
public interface IAPServiceImpl {

	void onIAPSetupFinished(IAPServiceResult result);

	void onQueryInventoryFinished(IAPServiceResult result, Inventory inventory);

	void onIAPPurchaseFinished(IAPServiceResult result, Purchase info);
}

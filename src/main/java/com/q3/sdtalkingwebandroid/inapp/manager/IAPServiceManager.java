/*
 * Binds to the store's billing service and runs setup, the owned-product query and the purchase
 * flow against it, reporting each outcome as an IAPServiceResult. startSetup must succeed before
 * queryPurchasesAsync or launchPurchaseFlow, since both use mService, which is set in the
 * connection callback. The query runs on a worker thread and posts its result to the main thread;
 * the purchase result comes back through the calling activity, which must hand it to
 * handleActivityResult. dispose sets a flag that drops late connection and query callbacks, then
 * unbinds.
 */
package com.q3.sdtalkingwebandroid.inapp.manager;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.android.vending.billing.StoreBilling;
import com.q3.sdtalkingwebandroid.application.TalkingWebApplication;
import com.q3.sdtalkingwebandroid.dto.VoiceData;
import com.q3.sdtalkingwebandroid.inapp.model.IAPServiceResult;
import com.q3.sdtalkingwebandroid.inapp.model.Inventory;
import com.q3.sdtalkingwebandroid.inapp.model.Purchase;
import com.q3.sdtalkingwebandroid.ui.activity.R;
import com.q3.sdtalkingwebandroid.utils.Helper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Talks to the app store's billing service: setup, the owned-purchases query, the purchase flow
 * and dispose. Each step reports to an IAPServiceImpl on the main thread. A voice's product id is
 * its name in lower case.
 */
public class IAPServiceManager {

	public static final String BILLING_BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	public static final String STORE_PACKAGE = "com.android.vending";

	/**
	 * The negative codes are this manager's own, not the store's; 3 is used when the service
	 * cannot be bound or returns no interface.
	 */
	public static final int RESULT_BILLING_UNAVAILABLE = 3;
	public static final int RESULT_REMOTE_EXCEPTION = -1001;
	public static final int RESULT_BAD_RESPONSE = -1002;
	public static final int RESULT_USER_CANCELLED = -1005;

	private final Context mContext = TalkingWebApplication.getAppContext();
	/**
	 * Brings query results back to the main thread, where listeners are called.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private StoreBilling mService;
	private ServiceConnection mConnection;
	private IAPServiceImpl mPurchaseListener;
	/**
	 * Stays -1 until a purchase flow starts; handleActivityResult compares incoming request codes
	 * against it.
	 */
	private int mPurchaseRequestCode = -1;
	private boolean mDisposed;

	public void startSetup(final IAPServiceImpl listener) {
		mConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				// A connection that completes after dispose is ignored, so the listener is not
				// called.
				if (mDisposed) {
					return;
				}
				mService = StoreBilling.asInterface(binder);
				if (mService == null) {
					listener.onIAPSetupFinished(result(RESULT_BILLING_UNAVAILABLE,
							R.string.billing_service_unavailable_on_device_));
					return;
				}
				try {
					int response = mService.isBillingSupported(mContext.getPackageName());
					// Any code other than RESULT_OK becomes a failure result that keeps the
					// store's own code and carries the update-the-store message.
					listener.onIAPSetupFinished(response == StoreBilling.RESULT_OK
							? new IAPServiceResult(response, "Setup successful.")
							: result(response,
									R.string.error_checking_for_billing_v3_support_please_update_the_play_store_));
				} catch (RuntimeException e) {
					Helper.printStackTrace(e);
					listener.onIAPSetupFinished(result(RESULT_REMOTE_EXCEPTION,
							R.string.problem_setting_up_in_app_billing_));
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// mConnection is kept so dispose can still unbind it.
				mService = null;
			}
		};
		Intent intent = new Intent(BILLING_BIND_ACTION).setPackage(STORE_PACKAGE);
		// When binding fails no connection callback will come, so setup reports failure here,
		// synchronously.
		if (!mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE)) {
			mConnection = null;
			listener.onIAPSetupFinished(result(RESULT_BILLING_UNAVAILABLE,
					R.string.billing_service_unavailable_on_device_));
		}
	}

	/**
	 * Asks the store, off the main thread, which of the voices' products this app owns.
	 */
	public void queryPurchasesAsync(final IAPServiceImpl listener, List<VoiceData> voices) {
		final List<String> productIds = new ArrayList<String>();
		for (VoiceData voice : voices) {
			// Product ids are voice names lower-cased with the English locale, e.g. a voice named
			// "VoiceOne" maps to "voiceone"; the fixed locale keeps the mapping independent of the
			// device language.
			productIds.add(voice.getVoiceName().toLowerCase(Locale.ENGLISH));
		}
		new Thread() {
			@Override
			public void run() {
				IAPServiceResult result;
				Inventory inventory = null;
				try {
					// Works on a copy so retainAll can drop owned products that are not in the
					// given voice list, e.g. owned {a, b} and voices {b, c} leave {b}.
					List<String> owned = new ArrayList<String>(mService.getOwnedProducts(mContext.getPackageName()));
					owned.retainAll(productIds);
					inventory = new Inventory(owned);
					result = new IAPServiceResult(StoreBilling.RESULT_OK, "Inventory refreshed.");
				} catch (RuntimeException e) {
					Helper.printStackTrace(e);
					result = result(RESULT_REMOTE_EXCEPTION,
							R.string.Fetching_Voice_info_from_App_Store_Failed_please_try_later_);
				}
				final IAPServiceResult finalResult = result;
				final Inventory finalInventory = inventory;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Checked on the main thread, so a dispose that runs before this post
						// executes suppresses the callback.
						if (!mDisposed) {
							listener.onQueryInventoryFinished(finalResult, finalInventory);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Opens the store's purchase screen for the product; its result must come back through
	 * handleActivityResult with the same request code.
	 */
	public void launchPurchaseFlow(Activity activity, String productId, int requestCode,
			IAPServiceImpl listener) {
		try {
			Bundle answer = mService.getBuyIntent(mContext.getPackageName(), productId);
			// A missing response code counts as RESULT_BAD_RESPONSE.
			int response = answer.getInt(StoreBilling.RESPONSE_CODE, RESULT_BAD_RESPONSE);
			if (response != StoreBilling.RESULT_OK) {
				listener.onIAPPurchaseFinished(result(response, R.string.voice_purchase_failed_please_try_later),
						null);
				return;
			}
			PendingIntent buyIntent = answer.getParcelable(StoreBilling.BUY_INTENT);
			// Listener and code are stored only once a buy intent exists; if starting the screen
			// then throws, the catch clears the listener again.
			mPurchaseListener = listener;
			mPurchaseRequestCode = requestCode;
			activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (Exception e) {
			Helper.printStackTrace(e);
			mPurchaseListener = null;
			listener.onIAPPurchaseFinished(result(RESULT_REMOTE_EXCEPTION,
					R.string.voice_purchase_failed_please_try_later), null);
		}
	}

	/**
	 * @return true when the result belongs to the purchase flow this manager started
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with another request code, or arriving when no flow is pending, belong to other
		// callers and are left to them.
		if (requestCode != mPurchaseRequestCode || mPurchaseListener == null) {
			return false;
		}
		IAPServiceImpl listener = mPurchaseListener;
		// Cleared before calling back, so one flow cannot be reported twice.
		mPurchaseListener = null;
		if (resultCode == Activity.RESULT_CANCELED) {
			listener.onIAPPurchaseFinished(new IAPServiceResult(RESULT_USER_CANCELLED, "User cancelled."), null);
		} else if (data == null) {
			listener.onIAPPurchaseFinished(result(RESULT_BAD_RESPONSE,
					R.string.voice_purchase_failed_please_try_later), null);
		} else {
			int response = data.getIntExtra(StoreBilling.RESPONSE_CODE, RESULT_BAD_RESPONSE);
			// Success needs both the activity's RESULT_OK and the store's RESULT_OK; e.g. an OK
			// activity result with a store code of 7 takes the failure branch carrying 7.
			if (resultCode == Activity.RESULT_OK && response == StoreBilling.RESULT_OK) {
				listener.onIAPPurchaseFinished(new IAPServiceResult(response, "Purchase successful."),
						new Purchase(data.getStringExtra(StoreBilling.PRODUCT_ID)));
			} else {
				listener.onIAPPurchaseFinished(result(response,
						R.string.voice_purchase_failed_please_try_later), null);
			}
		}
		return true;
	}

	public void dispose() {
		// Set first, so a connection or query result that arrives afterwards is dropped.
		mDisposed = true;
		mPurchaseListener = null;
		if (mConnection != null) {
			try {
				mContext.unbindService(mConnection);
			} catch (IllegalArgumentException e) {
				Helper.printStackTrace(e);
			}
			mConnection = null;
		}
		mService = null;
	}

	/**
	 * Builds a result whose message is the string resource resolved in the current locale.
	 */
	private IAPServiceResult result(int response, int messageId) {
		return new IAPServiceResult(response, mContext.getString(messageId));
	}
}
